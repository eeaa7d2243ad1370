// Stand-in for the Basic4Android runtime's Msgbox: builds the dialogs' buttons and keeps the dialog
// that is showing, so that pausing the activity can close it.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class Msgbox {
    public static boolean isDismissing;
    public static Dialog visible;

    /** Adds the buttons whose texts are not empty; CANCEL is the neutral button. */
    public static AlertDialog.Builder buttons(AlertDialog.Builder b, String positive, String cancel, String negative,
            DialogInterface.OnClickListener click) {
        if (positive.length() > 0)
            b.setPositiveButton(positive, click);
        if (cancel.length() > 0)
            b.setNeutralButton(cancel, click);
        if (negative.length() > 0)
            b.setNegativeButton(negative, click);
        return b;
    }

    public static void dismiss(boolean onPause) {
        if (visible != null && visible.isShowing()) {
            isDismissing = true;
            visible.dismiss();
        }
        visible = null;
    }
}
