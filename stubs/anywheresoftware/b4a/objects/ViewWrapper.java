// Stand-in for the Basic4Android runtime's ViewWrapper: position and size kept in the view's
// layout params, and the view's events raised to <name>_click, _focuschanged, _textchanged,
// _checkedchange and _tabchanged.
package anywheresoftware.b4a.objects;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TabHost;
import android.widget.TextView;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;

    /**
     * Only the click, focus, checked, text and tab events are wired in this stub, while
     * Basic4Android's views also raise <name>_longclick, which nothing here hooks up.
     */
    public void innerInitialize(BA ba, String name) {
        View v = getObject();
        if (ba.subExists(name + "_click"))
            v.setOnClickListener(x -> ba.raiseEvent(v, name + "_click"));
        if (ba.subExists(name + "_focuschanged"))
            v.setOnFocusChangeListener((x, focus) -> ba.raiseEvent(v, name + "_focuschanged", focus));
        if (v instanceof CompoundButton && ba.subExists(name + "_checkedchange"))
            ((CompoundButton) v).setOnCheckedChangeListener((x, checked) -> ba.raiseEventFromUI(v, name + "_checkedchange", checked));
        else if (v instanceof TextView && ba.subExists(name + "_textchanged"))
            ((TextView) v).addTextChangedListener(new TextWatcher() {
                String old;

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    old = s.toString();
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    ba.raiseEvent(v, name + "_textchanged", old, s.toString());
                }
            });
        if (v instanceof TabHost && ba.subExists(name + "_tabchanged"))
            ((TabHost) v).setOnTabChangedListener(tab -> ba.raiseEventFromUI(v, name + "_tabchanged"));
    }

    private BALayout.LayoutParams absolute() {
        return (BALayout.LayoutParams) getObject().getLayoutParams();
    }

    public int getLeft() {
        return absolute().left;
    }

    public void setLeft(int left) {
        absolute().left = left;
        getObject().requestLayout();
    }

    public int getTop() {
        return absolute().top;
    }

    public void setTop(int top) {
        absolute().top = top;
        getObject().requestLayout();
    }

    public int getWidth() {
        return getObject().getLayoutParams().width;
    }

    public void setWidth(int width) {
        getObject().getLayoutParams().width = width;
        getObject().requestLayout();
    }

    public int getHeight() {
        return getObject().getLayoutParams().height;
    }

    public void setHeight(int height) {
        getObject().getLayoutParams().height = height;
        getObject().requestLayout();
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEnabled(boolean enabled) {
        getObject().setEnabled(enabled);
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }
}
