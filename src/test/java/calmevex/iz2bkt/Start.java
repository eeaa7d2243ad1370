/*
 * Runs main as Android would start it and reports what it shows; it is run as a test. It prints
 * the title, the menu entries, the tab titles, every shown TextView with an app id, and the
 * activities main started. It then draws the window into target/screenshot.png. NATIVE graphics
 * mode makes Robolectric render real pixels for that bitmap.
 */
package calmevex.iz2bkt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The start command (not a test): opens main as Android would, prints its screen and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        main m = App.start().get();
        ShadowActivity activity = shadowOf(m);
        System.out.println("Title: " + m.getTitle());
        Menu menu = activity.getOptionsMenu();
        // getOptionsMenu can be null when no options menu was created, so the loop checks it
        // first.
        for (int i = 0; menu != null && i < menu.size(); i++)
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        for (int i = 0; i < m._tabhost1.getObject().getTabWidget().getTabCount(); i++)
            System.out.println("Tab: " + ((TextView) m._tabhost1.getObject().getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
        print(m.getWindow().getDecorView());
        // Drains every started activity. An intent with no component names no class, so its data,
        // such as a URL, is printed instead.
        for (Intent i; (i = shadowOf(App.app()).getNextStartedActivity()) != null; )
            System.out.println("Started: " + (i.getComponent() != null ? i.getComponent().getClassName() : i.getData()));
        View root = m.getWindow().getDecorView();
        // Uses the decor view's size after setup has laid it out. A width or height of 0 would
        // make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static void print(View v) {
        // A view that is not shown is skipped together with all its children.
        if (!v.isShown())
            return;
        // App resource ids carry 0x7f in their top byte, so 0x7f0a0012 >>> 24 gives 0x7f.
        // Framework views such as the tab titles (0x01...) are left out.
        if (v instanceof TextView && v.getId() >>> 24 == 0x7f)
            System.out.println(v.getClass().getSimpleName() + " " + v.getResources().getResourceEntryName(v.getId()) + ": " + ((TextView) v).getText()
                    + (v.isEnabled() ? "" : " (disabled)"));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
    }
}
