/*
 * Scales every view, then places two full-width labels and two groups of six edit fields. Each
 * field's left is derived from the field placed before it, so the statements must keep their
 * order. Each group takes its width from its first field: a third of the width in portrait and a
 * sixth in landscape. In landscape all six fields follow one chain; in portrait the fourth field
 * restarts at left 0.
 */
package calmevex.iz2bkt.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_filtri  {

public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,
	int width, int height, float scale) {
// Scaling runs first because every position below reads the scaled sizes, such as editf4's height.
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
views.get("lblf1").vw.setTop((int)(0));
views.get("lblf1").vw.setLeft((int)(0));
views.get("lblf1").vw.setWidth((int)((width - 0)  * 1.0));
views.get("lblf2").vw.setLeft((int)(0));
views.get("lblf2").vw.setWidth((int)((width - 0)  * 1.0));
// lblf2 goes 10*scale below editf4's bottom. This method never changes editf4's top or height, so
// the values read here are already final.
views.get("lblf2").vw.setTop((int)(views.get("editf4").vw.getTop()+views.get("editf4").vw.getHeight() + 5.0*scale*2));
// Portrait gives editf1 a third of the width less a 2*scale gap: width 720 and scale 2 give 720/3
// - 4 = 236. Landscape uses a sixth: width 1280 gives 213.33 - 4 = 209.33, which is truncated to
// 209.
if (true==LayoutBuilder.isPortrait()) { 
views.get("editf1").vw.setWidth((int)((width *  1 / 3.0 - 2*scale)   * 1.0));
}else if (false==LayoutBuilder.isPortrait()) { 
views.get("editf1").vw.setWidth((int)((width *  1 / 6.0 - 2*scale)   * 1.0));
}
// Each following field starts one 2*scale gap right of the previous field's right edge and copies
// editf1's width, so editf1 must be sized first.
views.get("editf2").vw.setLeft((int)(views.get("editf1").vw.getLeft()+views.get("editf1").vw.getWidth() + 2*scale));
views.get("editf2").vw.setWidth((int)((views.get("editf1").vw.getWidth())   * 1.0));
views.get("editf3").vw.setLeft((int)(views.get("editf2").vw.getLeft()+views.get("editf2").vw.getWidth() + 2*scale));
views.get("editf3").vw.setWidth((int)((views.get("editf1").vw.getWidth())   * 1.0));
// In portrait the fourth field returns to the left edge and begins a second run of three; in
// landscape it continues the chain after editf3.
if (true==LayoutBuilder.isPortrait()) { 
views.get("editf4").vw.setLeft((int)(0));
}else if (false==LayoutBuilder.isPortrait()) { 
views.get("editf4").vw.setLeft((int)(views.get("editf3").vw.getLeft()+views.get("editf3").vw.getWidth() + 2*scale));
}
views.get("editf4").vw.setWidth((int)((views.get("editf1").vw.getWidth())   * 1.0));
views.get("editf5").vw.setLeft((int)(views.get("editf4").vw.getLeft()+views.get("editf4").vw.getWidth() + 2*scale));
views.get("editf5").vw.setWidth((int)((views.get("editf1").vw.getWidth())   * 1.0));
views.get("editf6").vw.setWidth((int)((views.get("editf1").vw.getWidth())   * 1.0));
views.get("editf6").vw.setLeft((int)(views.get("editf5").vw.getLeft()+views.get("editf5").vw.getWidth() + 2*scale));
// The editfa group follows the same rules as the editf group, sized from editfa1.
if (true==LayoutBuilder.isPortrait()) { 
views.get("editfa1").vw.setWidth((int)((width *  1 / 3.0 - 2*scale)   * 1.0));
}else if (false==LayoutBuilder.isPortrait()) { 
views.get("editfa1").vw.setWidth((int)((width *  1 / 6.0 - 2*scale)   * 1.0));
}
views.get("editfa2").vw.setLeft((int)(views.get("editfa1").vw.getLeft()+views.get("editfa1").vw.getWidth() + 2*scale));
views.get("editfa2").vw.setWidth((int)((views.get("editfa1").vw.getWidth())   * 1.0));
views.get("editfa3").vw.setLeft((int)(views.get("editfa2").vw.getLeft()+views.get("editfa2").vw.getWidth() + 2*scale));
views.get("editfa3").vw.setWidth((int)((views.get("editfa1").vw.getWidth())   * 1.0));
if (true==LayoutBuilder.isPortrait()) { 
views.get("editfa4").vw.setLeft((int)(0));
}else if (false==LayoutBuilder.isPortrait()) { 
views.get("editfa4").vw.setLeft((int)(views.get("editfa3").vw.getLeft()+views.get("editfa3").vw.getWidth() + 2*scale));
}
views.get("editfa4").vw.setWidth((int)((views.get("editfa1").vw.getWidth())   * 1.0));
views.get("editfa5").vw.setLeft((int)(views.get("editfa4").vw.getLeft()+views.get("editfa4").vw.getWidth() + 2*scale));
views.get("editfa5").vw.setWidth((int)((views.get("editfa1").vw.getWidth())   * 1.0));
views.get("editfa6").vw.setWidth((int)((views.get("editfa1").vw.getWidth())   * 1.0));
views.get("editfa6").vw.setLeft((int)(views.get("editfa5").vw.getLeft()+views.get("editfa5").vw.getWidth() + 2*scale));
}
}
