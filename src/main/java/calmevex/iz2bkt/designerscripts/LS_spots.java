/*
 * Places lblnrspots, btnnewspot and btnclearspot across the top row, then places clv1 full width
 * below them.
 */
package calmevex.iz2bkt.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_spots  {

public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
	int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
views.get("lblnrspots").vw.setTop((int)(views.get("btnclearspot").vw.getTop()));
views.get("lblnrspots").vw.setLeft((int)(0));
// Each of the three views takes 0.33 of the width, and each button sits one scale unit right of
// the view before it. Width 720 and scale 2 give widths of 237 and lefts of 0, 239 and 478.
views.get("lblnrspots").vw.setWidth((int)((width *  0.33)   * 1.0));
views.get("btnnewspot").vw.setWidth((int)((width *  0.33)   * 1.0));
views.get("btnclearspot").vw.setWidth((int)((width *  0.33)   * 1.0));
views.get("btnnewspot").vw.setLeft((int)(views.get("lblnrspots").vw.getLeft()+views.get("lblnrspots").vw.getWidth() + scale*1.0));
views.get("btnclearspot").vw.setLeft((int)(views.get("btnnewspot").vw.getLeft()+views.get("btnnewspot").vw.getWidth() + scale*1.0));
// clv1 goes 2*scale below btnnewspot, whose top this method never changes.
views.get("clv1").vw.setTop((int)(views.get("btnnewspot").vw.getTop()+views.get("btnnewspot").vw.getHeight() + 2*scale));
views.get("clv1").vw.setLeft((int)(0));
views.get("clv1").vw.setWidth((int)((width *  1.0)   * 1.0));
views.get("clv1").vw.setHeight((int)((height *  1.0 - views.get("btnclearspot").vw.getHeight() - 2*scale*2)   * 1.0));
}
}
