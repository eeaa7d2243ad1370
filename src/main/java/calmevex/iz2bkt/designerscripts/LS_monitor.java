/*
 * Lays out a command row of lblcomando, textcmd and btninvia, with btninvia pinned to the right
 * edge, above a full-width textmonitor.
 */
package calmevex.iz2bkt.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_monitor  {

public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
	int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
views.get("lblcomando").vw.setLeft((int)(0));
views.get("textcmd").vw.setLeft((int)(views.get("lblcomando").vw.getLeft()+views.get("lblcomando").vw.getWidth() + 2*scale));
views.get("btninvia").vw.setLeft((int)((width *  1.0 - views.get("btninvia").vw.getWidth())   * 1.0));
// textcmd fills the space from lblcomando's right edge to btninvia, less a 2*scale gap on each
// side. btninvia's left must therefore be set before this line.
views.get("textcmd").vw.setWidth((int)((views.get("btninvia").vw.getLeft() - views.get("lblcomando").vw.getLeft() - views.get("lblcomando").vw.getWidth() - 2*scale*2)   * 1.0));
views.get("textmonitor").vw.setTop((int)(views.get("btninvia").vw.getTop()+views.get("btninvia").vw.getHeight() + 2*scale));
views.get("textmonitor").vw.setLeft((int)(0));
views.get("textmonitor").vw.setWidth((int)((width *  1.0)   * 1.0));
views.get("textmonitor").vw.setHeight((int)((height *  1.0 - views.get("btninvia").vw.getHeight() - 2*scale)   * 1.0));
}
}
