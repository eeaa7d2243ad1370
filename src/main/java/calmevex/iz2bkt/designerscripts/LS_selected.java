/*
 * Splits the top row evenly between lblnrselected and btnclearspotsel, then places clvsel full
 * width below that row.
 */
package calmevex.iz2bkt.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_selected  {

public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
	int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
// The label takes the button's top, which this method never changes, so both sit on one row.
views.get("lblnrselected").vw.setTop((int)(views.get("btnclearspotsel").vw.getTop()));
views.get("lblnrselected").vw.setLeft((int)(0));
views.get("lblnrselected").vw.setWidth((int)((width *  0.5)   * 1.0));
views.get("btnclearspotsel").vw.setWidth((int)((width *  0.5)   * 1.0));
// The button starts exactly where the label ends, with no gap: width 720 gives both views 360 and
// puts the button's left at 360.
views.get("btnclearspotsel").vw.setLeft((int)(views.get("lblnrselected").vw.getLeft()+views.get("lblnrselected").vw.getWidth()));
views.get("clvsel").vw.setTop((int)(views.get("btnclearspotsel").vw.getTop()+views.get("btnclearspotsel").vw.getHeight() + 2*scale));
views.get("clvsel").vw.setLeft((int)(0));
views.get("clvsel").vw.setWidth((int)((width *  1.0)   * 1.0));
views.get("clvsel").vw.setHeight((int)((height *  1.0 - views.get("btnclearspotsel").vw.getHeight() - 2*scale*2)   * 1.0));
}
}
