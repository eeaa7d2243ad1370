/*
 * Tests what a connected main does with a received spot, and with its menu and exit. Each test
 * starts with one K1ABC spot on 14025 that matches the FiltriOr0 filter K1, so row 0 of both _clv1
 * and _clvsel holds it. A long tap passes the frequency to a companion app through a file, or
 * offers the companion's page. Menu entries open web pages. Back and exit stop both services and
 * keep a promo count in the settings.
 */
package calmevex.iz2bkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.KeyEvent;
import dxcluster.DxCluster;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
    private DxCluster cluster;
    private main m;

    @Before
    public void receiveASpot() throws Exception {
        cluster = new DxCluster(0);
        m = App.connected(cluster, "FiltriOr0", "K1").get();
        App.post(cluster, "DX K1ABC 14025 cq");
        // Drops the activities started while connecting, so nextPage sees only the ones each test
        // triggers.
        shadowOf(App.app()).clearNextStartedActivities();
    }

    @After
    public void stop() throws Exception {
        // Closes the app's connection before the cluster goes away.
        stream._disconnetti();
        cluster.close();
    }

    /**
     * Gives the URL of the next page the app opened, taken from the data of the started intent.
     */
    private static String nextPage() {
        return shadowOf(App.app()).getNextStartedActivity().getDataString();
    }

    @Test
    public void longTapWritesTheFrequencyForTheCompanionApp() throws Exception {
        // Installing a fake package under this name and version is what lets the app treat the
        // companion as present.
        PackageInfo companion = new PackageInfo();
        companion.packageName = "bktremote.iz2bkt";
        companion.versionCode = 150;
        companion.applicationInfo = new ApplicationInfo();
        companion.applicationInfo.packageName = companion.packageName;
        shadowOf(App.app().getPackageManager()).installPackage(companion);
        File exchange = new File(Environment.getExternalStorageDirectory(), "CalmeVexExchange/CalmeVex.freq");
        m._clvsel._items.getChildAt(0).performLongClick();
        App.idle();
        // The spot's 14025 kHz is written in Hz: 14025 × 1000 = 14025000.
        assertEquals("14025000", new String(Files.readAllBytes(exchange.toPath())).trim());
        // Deleting the file first shows that a long tap on _clv1 writes it again, just as _clvsel
        // did.
        exchange.delete();
        m._clv1._items.getChildAt(0).performLongClick();
        App.idle();
        assertTrue(exchange.exists());
    }

    @Test
    public void longTapWithoutTheCompanionAppOffersItsPage() throws Exception {
        m._clv1._items.getChildAt(0).performLongClick();
        App.idle();
        // Without the companion, the long tap only asks. Yes opens the page, and no exchange file
        // is written.
        App.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://www.radio-site.example/en/remote-suite.html", nextPage());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "CalmeVexExchange/CalmeVex.freq").exists());
    }

    @Test
    public void menuPagesAndExitWithItsPromoCount() throws Exception {
        App.menu(m, "Forum");
        assertEquals("https://www.radio-site.example/forum/", nextPage());
        App.menu(m, "Privacy Policy");
        assertEquals("https://www.radio-site.example/dxcluster_privacy.html", nextPage());
        // The back key on main acts as exit.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        App.idle();
        // The services stop in this order: stream first, then srvcheckbktremote.
        assertEquals(stream.class.getName(), shadowOf(App.app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(srvcheckbktremote.class.getName(), shadowOf(App.app()).getNextStoppedService().getComponent().getClassName());
        assertEquals("https://www.radio-site.example/promo_android.html", nextPage());
        // The first exit shows the promo page and saves the count as 1.
        assertEquals("1", App.setting("promo"));
        assertTrue(m.isFinishing());
        // Starting from 2, the exit button raises the count to 3 and opens no page.
        App.settings("promo", "2");
        App.start().get()._btnesci.getObject().performClick();
        assertEquals(null, shadowOf(App.app()).getNextStartedActivity());
        assertEquals("3", App.setting("promo"));
    }
}
