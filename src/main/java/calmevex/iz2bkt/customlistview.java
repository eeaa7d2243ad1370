/*
 * Shows a scrollable vertical list of text rows. _initialize stores the caller and the event
 * prefix, and sets white text at size 14. _designercreateview must run next, because it builds the
 * ScrollView and the LinearLayout in _items that every other method uses. _insertat, _clear and
 * _getsize then work on that layout. A long tap on a row sends the row's position and its tag
 * value to the caller's <eventname>_ItemLongClick sub.
 */
package calmevex.iz2bkt;

import anywheresoftware.b4a.BA;

public class customlistview {
public BA ba;
public anywheresoftware.b4a.keywords.Common __c = null;
public android.widget.LinearLayout _items = null;
public Object _callback = null;
public String _eventname = "";
public int _textcolor = 0;
public int _textsize = 0;
public String  _initialize(BA _ba,Object _vcallback,String _veventname) throws Exception{
ba = _ba;
_callback = _vcallback;
_eventname = _veventname;
_textcolor = android.graphics.Color.WHITE;
_textsize = (int) (14);
return "";
}
public String  _designercreateview(Object _base) throws Exception{
android.widget.ScrollView _sv = null;
_sv = new android.widget.ScrollView(ba.context);
_items = new android.widget.LinearLayout(ba.context);
_items.setOrientation(android.widget.LinearLayout.VERTICAL);
_sv.addView(_items);
((android.view.ViewGroup)(_base)).addView(_sv,new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT));
return "";
}
public String  _clear() throws Exception{
_items.removeAllViews();
return "";
}
public int  _getsize() throws Exception{
return _items.getChildCount();
}
/**
 * An _index of -1 appends the row. Any other value must run from 0 to the current row count, and
 * the rows from that position move down one place.
 */
public String  _insertat(int _index,String _text,Object _value) throws Exception{
final android.widget.TextView _lbl = new android.widget.TextView(ba.context);
_lbl.setText(BA.ObjectToCharSequence(_text));
_lbl.setTextColor(_textcolor);
_lbl.setTextSize((float) (_textsize));
_lbl.setTag(_value);
_lbl.setOnLongClickListener(new android.view.View.OnLongClickListener() {
public boolean onLongClick(android.view.View _v) {
try {
// The position is looked up at tap time rather than fixed at insert. It therefore stays correct
// after rows are inserted or cleared above this one.
_item_longclick(_items.indexOfChild(_v),_v.getTag());
} catch (Exception e) {
throw new RuntimeException(e);
}
// Returning true consumes the long tap, so no ordinary click follows it.
return true;
}
});
_items.addView(_lbl,_index);
return "";
}
public String  _item_longclick(int _index,Object _value) throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew3(ba,_callback,_eventname+"_ItemLongClick",(Object)(_index),_value);
return "";
}
}
