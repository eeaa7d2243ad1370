/*
 * Tests how received spots are stored, filtered, shown and reloaded. Spots arrive from a local
 * DxCluster, and once as raw bytes fed straight into stream's data handler. The tests check the
 * Spot and SpotSelezionati tables in main's database, the order and colour of rows in _clv1 and
 * _clvsel, the notification toast and sound, trimming to MaxSpot, and the two delete buttons. Each
 * test creates its own cluster and closes it afterwards together with the app's connection.
 */
package calmevex.iz2bkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;
import anywheresoftware.b4a.keywords.constants.Colors;
import dxcluster.DxCluster;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpotsTest {
    private DxCluster cluster;

    @Before
    public void cluster() throws Exception {
        cluster = new DxCluster(0);
    }

    @After
    public void stop() throws Exception {
        stream._disconnetti();
        cluster.close();
    }

    /**
     * Returns the row's TextView, which customlistview adds directly to _items.
     */
    private static TextView item(customlistview list, int index) {
        return (TextView) list._items.getChildAt(index);
    }

    @Test
    public void spotsAreStoredWithCountriesFilteredNotifiedAndReloaded() throws Exception {
        ActivityController<main> controller = App.connected(cluster);
        main m = controller.get();
        // Tab 3 holds the notification switch and the filter fields.
        m._tabhost1.setCurrentTab(3);
        App.idle();
        // Notifications start off on a fresh start.
        assertFalse(main._notifyenabled);
        m._enablenotify.getObject().performClick();
        EditText filter = m._editf1.getObject();
        // The filter is uppercased and saved as FiltriOr0 only once focus moves to another field.
        filter.requestFocus();
        filter.setText("k1");
        m._editf2.getObject().requestFocus();
        assertEquals("K1", filter.getText().toString());
        assertEquals("K1", App.setting("FiltriOr0"));
        m._editfa1.setText("DXPED");
        // Changing tabs is what saves the AND filter as FiltriAnd0.
        m._tabhost1.setCurrentTab(1);
        App.idle();
        assertEquals("DXPED", App.setting("FiltriAnd0"));
        // K1ABC matches the OR filter K1. JA1XYZ matches no filter.
        App.post(cluster, "DX K1ABC 14025 cq cq");
        App.post(cluster, "DX 7050.5 ja1xyz tnx qso");
        // A bare newline followed by a line with no end adds no spot, as the count of 2 below
        // shows.
        stream._astreams_newdata("\n".getBytes());
        stream._astreams_newdata("DX de IK2ABC:     14025.0 K1".getBytes());
        try (Cursor c = main._spotdb.ExecQuery("SELECT sDx, sCountry, Selezionato FROM Spot ORDER BY Nr")) {
            c.moveToFirst();
            // Spots are stored in arrival order. Selezionato is 1 only for the spot that matched a
            // filter.
            assertEquals("K1ABC United States 1", c.getString(0).trim() + " " + c.getString(1).trim() + " " + c.getInt(2));
            c.moveToNext();
            assertEquals("JA1XYZ Japan 0", c.getString(0).trim() + " " + c.getString(1).trim() + " " + c.getInt(2));
        }
        assertEquals(1, App.rows("SpotSelezionati"));
        assertEquals("Spots: 2", m._lblnrspots.getText());
        // _clv1 lists the newest spot first, so JA1XYZ is at index 0 and K1ABC at index 1.
        assertTrue(item(m._clv1, 0).getText().toString().contains("7050.5 JA1XYZ"));
        // The matched spot K1ABC is red and the unmatched JA1XYZ is green.
        assertEquals(Colors.Red, item(m._clv1, 1).getCurrentTextColor());
        assertEquals(Colors.Green, item(m._clv1, 0).getCurrentTextColor());
        assertTrue(item(m._clvsel, 0).getText().toString().contains("K1ABC"));
        // The match raised a toast naming the call and started the notification sound, because
        // notifications were switched on.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("K1ABC"));
        assertTrue(m._notifysound.getObject().isPlaying());
        // Switching the notification off again stores Notifica as false.
        m._enablenotify.getObject().performClick();
        App.idle();
        assertEquals(false, main._prefs.GetBoolean("Notifica"));

        // Only the views are emptied here. The tables keep their rows, which the resume below
        // loads again.
        m._clv1._clear();
        m._clvsel._clear();
        // Pause and resume rebuild both lists from the database with the same order and colours,
        // and keep notifications off.
        controller.pause().resume();
        App.idle();
        assertFalse(m._enablenotify.getObject().isChecked());
        assertEquals(false, main._prefs.GetBoolean("Notifica"));
        assertFalse(main._notifyenabled);
        assertEquals(2, m._clv1._getsize());
        assertTrue(item(m._clv1, 0).getText().toString().contains("JA1XYZ"));
        assertEquals(Colors.Red, item(m._clv1, 1).getCurrentTextColor());
        assertEquals(1, m._clvsel._getsize());
    }

    @Test
    public void oldSpotsAreTrimmedPastMaxSpots() throws Exception {
        // MaxSpot is 3, and the pause and resume come before any spot is posted.
        ActivityController<main> controller = App.connected(cluster, "MaxSpot", "3");
        controller.pause().resume();
        App.idle();
        for (String call : new String[] {"DL1AA", "F5BB", "G3CC", "I2DD"})
            App.post(cluster, "DX " + call + " 14010 test");
        // Four spots with a limit of 3 drop the oldest, DL1AA, so F5BB becomes the first row.
        assertEquals(3, App.rows("Spot"));
        try (Cursor c = main._spotdb.ExecQuery("SELECT sDx FROM Spot ORDER BY Nr")) {
            c.moveToFirst();
            assertEquals("F5BB", c.getString(0).trim());
        }
    }

    @Test
    public void deleteEmptiesAListOnYesAndKeepsItOnCancel() throws Exception {
        main m = App.connected(cluster, "FiltriAnd0", "FT8").get();
        App.post(cluster, "DX EA8XX 21074 ft8");
        m._btnclearspot.getObject().performClick();
        // Cancelling the dialog counts as not agreeing, so both the list and the table keep the
        // spot.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        App.idle();
        assertEquals(1, m._clv1._getsize());
        assertEquals(1, App.rows("Spot"));
        m._btnclearspot.getObject().performClick();
        App.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, m._clv1._getsize());
        assertEquals(0, App.rows("Spot"));
        assertEquals("Spots: 0", m._lblnrspots.getText());
        m._btnclearspotsel.getObject().performClick();
        App.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, m._clvsel._getsize());
        assertEquals(0, App.rows("SpotSelezionati"));
        // The selected-count label no longer shows 1 once that list is emptied.
        assertFalse(m._lblnrselected.getText().contains("1"));
    }
}
