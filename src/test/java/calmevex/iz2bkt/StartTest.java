/*
 * Checks a first start in a fresh process. Main shows four tabs, its main views, and five menu
 * items. settings.db is copied into the files directory. A call can be looked up by country. With
 * no login saved, the preference activity opens.
 */
package calmevex.iz2bkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import anywheresoftware.b4a.objects.preferenceactivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartOpensTabsCopiesDatabasesAndAsksForSetup() throws Exception {
        main m = App.start().get();
        assertEquals(4, m._tabhost1.getObject().getTabWidget().getTabCount());
        assertEquals("Connect", m._btnconnetti.getText());
        assertNotNull(m._textmonitor.getObject());
        assertNotNull(m._clv1._items);
        assertNotNull(m._editfa6.getObject());
        assertEquals(5, m.menuItems.size());
        assertTrue(new java.io.File(App.app().getFilesDir(), "settings.db").exists());
        // The country lookup works right after start, before any connection, so it depends only on
        // the database copied at first start.
        assertEquals("Italy", stream._findcountry("IZ2XYZ"));
        Intent setup = shadowOf(App.app()).getNextStartedActivity();
        assertEquals(preferenceactivity.class.getName(), setup.getComponent().getClassName());
    }
}
