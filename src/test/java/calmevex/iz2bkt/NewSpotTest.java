/*
 * Tests the new-spot dialog opened from a connected main. Send stays disabled until a call and a
 * valid frequency are entered. A sent spot comes back from the cluster into the spot list and the
 * monitor. Cancel sends nothing.
 */
package calmevex.iz2bkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import dxcluster.DxCluster;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewSpotTest {
    private DxCluster cluster;
    private main m;

    @Before
    public void openDialog() throws Exception {
        cluster = new DxCluster(0);
        m = App.connected(cluster).get();
        m._btnnewspot.getObject().performClick();
        App.idle();
    }

    @After
    public void stop() throws Exception {
        stream._disconnetti();
        cluster.close();
    }

    @Test
    public void postedSpotComesBackIntoTheSpotsList() throws Exception {
        Button send = m._spotdialog.GetButton(DialogResponse.POSITIVE);
        assertFalse(send.isEnabled());
        // A lone "." is no frequency, so Send stays disabled even after the call is filled in.
        m._edfr.setText(".");
        // The call is uppercased when focus leaves its field. The test therefore types k1abc and
        // then moves focus back to the frequency field.
        m._eddx.getObject().requestFocus();
        m._eddx.setText("k1abc");
        m._edfr.getObject().requestFocus();
        assertEquals("K1ABC", m._eddx.getText());
        assertFalse(send.isEnabled());
        m._edfr.setText("14025.5");
        m._ednote.setText("cq test");
        assertTrue(send.isEnabled());
        send.performClick();
        // The spot reaches the list only after the cluster has received it and the app has read it
        // back, so the test waits on the looper.
        App.until("the spot", () -> m._clv1._items.getChildCount() == 1);
        assertTrue(m._textmonitor.getText().contains("DX de IZ2XYZ:     14025.5 K1ABC        cq test"));
        // The country comes from the call's prefix: K1ABC resolves to United States.
        assertEquals("United States", stream._country.trim());
    }

    @Test
    public void sendStaysDisabledWithoutACallAndCancelSendsNothing() throws Exception {
        m._edfr.setText("14025");
        assertFalse(m._spotdialog.GetButton(DialogResponse.POSITIVE).isEnabled());
        m._spotdialog.GetButton(DialogResponse.CANCEL).performClick();
        // The pause gives the network thread time to deliver anything Cancel might have sent,
        // before the assertions check that nothing arrived.
        Thread.sleep(200);
        App.idle();
        assertEquals(0, m._clv1._getsize());
        assertFalse(m._textmonitor.getText().contains("DX de"));
    }
}
