// Stand-in for the Basic4Android runtime's LayoutBuilder: loads res/layout/<name>.xml into a panel,
// binds each view to the module's _<id> field with its events, then runs designerscripts.LS_<name>.
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;

public class LayoutBuilder {
    private static double scaleRate;

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<View> vw = new ViewWrapper<>();
    }

    public static void loadLayout(String name, ViewGroup parent, BA ba) throws Exception {
        name = name.toLowerCase(BA.cul).replace(".bal", "");
        ViewGroup.LayoutParams lp = parent.getLayoutParams();
        int width = lp != null && lp.width > 0 ? lp.width : parent.getWidth();
        int height = lp != null && lp.height > 0 ? lp.height : parent.getHeight();
        int first = parent.getChildCount();
        // This stub inflates an Android XML layout resource, unlike B4A, which reads the
        // designer's .bal layout file from the assets.
        LayoutInflater.from(parent.getContext()).inflate(parent.getResources().getIdentifier(name, "layout", BA.packageName), parent, true);
        Object module = ba.activity;
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        for (int i = first; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            String id = parent.getResources().getResourceEntryName(v.getId());
            ViewWrapperAndAnchor a = new ViewWrapperAndAnchor();
            a.vw.setObject(v);
            views.put(id, a);
            Field f = module.getClass().getField("_" + id);
            Object w = f.get(module);
            if (w == null)
                f.set(module, w = f.getType().getConstructor().newInstance());
            if (w instanceof ViewWrapper) {
                ((ViewWrapper<?>) w).setObject(v);
                ((ViewWrapper<?>) w).innerInitialize(ba, id);
            } else {
                w.getClass().getMethod("_initialize", BA.class, Object.class, String.class).invoke(w, ba, module, id);
                w.getClass().getMethod("_designercreateview", Object.class).invoke(w, v);
            }
        }
        Class.forName(BA.packageName + ".designerscripts.LS_" + name)
                .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                .invoke(null, views, width, height, Common.Density);
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    private static DisplayMetrics screen() {
        return BA.applicationContext.getResources().getDisplayMetrics();
    }

    public static boolean isPortrait() {
        return screen().heightPixels >= screen().widthPixels;
    }

    /** Scales every view by the screen's size against the 320 x 480 dip reference, moderated by the scale rate. */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        double f = 1 + scaleRate * ((screen().widthPixels + screen().heightPixels) / Common.Density / 800.0 - 1);
        for (ViewWrapperAndAnchor a : views.values()) {
            ViewWrapper<View> vw = a.vw;
            vw.setLeft((int) (vw.getLeft() * f));
            vw.setTop((int) (vw.getTop() * f));
            if (vw.getWidth() > 0)
                vw.setWidth((int) (vw.getWidth() * f));
            if (vw.getHeight() > 0)
                vw.setHeight((int) (vw.getHeight() * f));
        }
    }
}
