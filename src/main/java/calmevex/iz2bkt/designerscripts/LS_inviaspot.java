/*
 * Scales every view of this layout at rate 0.3 and changes no position or size beyond that.
 */
package calmevex.iz2bkt.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_inviaspot  {

public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
	int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
}
}
