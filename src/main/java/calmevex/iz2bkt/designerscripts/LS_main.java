/*
 * Places lblspotmain between btnconnetti and btnesci in the top row, then fills the screen below
 * that row with tabhost1.
 */
package calmevex.iz2bkt.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_main  {

public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
	int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
views.get("lblspotmain").vw.setLeft((int)(views.get("btnconnetti").vw.getLeft()+views.get("btnconnetti").vw.getWidth() + 2*scale));
// The width is the screen width less both buttons and two 2*scale gaps: width 720, buttons of 120
// each and scale 2 give 720 - 240 - 8 = 472.
views.get("lblspotmain").vw.setWidth((int)((width *  1.0 - views.get("btnconnetti").vw.getWidth() - views.get("btnesci").vw.getWidth() - 2*scale*2)   * 1.0));
views.get("tabhost1").vw.setLeft((int)(0));
views.get("tabhost1").vw.setTop((int)(views.get("btnconnetti").vw.getTop()+views.get("btnconnetti").vw.getHeight()));
views.get("tabhost1").vw.setHeight((int)((height *  1.0 - views.get("btnconnetti").vw.getHeight() - 1*scale*5)   * 1.0));
views.get("tabhost1").vw.setWidth((int)((width *  1.0)   * 1.0));
}
}
