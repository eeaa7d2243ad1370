// Stand-in for the Basic4Android runtime's EditText.
package anywheresoftware.b4a.objects;

import android.widget.EditText;

public class EditTextWrapper extends TextViewWrapper<EditText> {
    public void setHint(String hint) {
        getObject().setHint(hint);
    }

    public void setSelectionStart(int position) {
        getObject().setSelection(position);
    }
}
