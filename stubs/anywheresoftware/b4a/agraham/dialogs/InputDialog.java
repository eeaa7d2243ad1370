// Stand-in for the Dialogs library's InputDialog: here its CustomLayoutDialog, a dialog around a
// panel that raises dialog_ready(panel) once shown and dialog_result(response) when closed.
package anywheresoftware.b4a.agraham.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.Button;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.PanelWrapper;

public class InputDialog {
    public static class CustomLayoutDialog {
        private AlertDialog dialog;
        private final PanelWrapper panel = new PanelWrapper();

        public Object ShowAsync(String title, String positive, String cancel, String negative, BA ba, Bitmap icon, boolean cancelable) {
            panel.setObject(new BALayout(ba.context));
            DialogInterface.OnClickListener click = (d, which) -> ba.raiseEvent(this, "dialog_result", which);
            AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setTitle(title).setView(panel.getObject()).setCancelable(cancelable)
                    .setOnCancelListener(d -> ba.raiseEvent(this, "dialog_result", DialogResponse.CANCEL));
            if (icon != null)
                b.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
            Msgbox.buttons(b, positive, cancel, negative, click);
            dialog = b.show();
            BA.handler.post(() -> ba.raiseEvent(this, "dialog_ready", panel));
            return this;
        }

        public void SetSize(int width, int height) {
            dialog.getWindow().setLayout(width, height);
            panel.getObject().setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }

        public Button GetButton(int response) {
            return dialog.getButton(response);
        }
    }
}
