// Stand-in for the Basic4Android runtime's CompoundButton views: the CheckBox.
package anywheresoftware.b4a.objects;

public class CompoundButtonWrapper {
    public static class CheckBoxWrapper extends TextViewWrapper<android.widget.CheckBox> {
        public void setChecked(boolean checked) {
            getObject().setChecked(checked);
        }
    }
}
