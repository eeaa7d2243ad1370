/*
 * Runs Robolectric tests of the Connect button against a local DxCluster. One test covers a full
 * login, command and disconnect round trip. Another uses a port with no listener and expects an
 * error dialog. A third presses Connect with no login saved and expects the settings screen. Only
 * the first test creates a cluster, which @After closes.
 */
package calmevex.iz2bkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import anywheresoftware.b4a.objects.preferenceactivity;
import dxcluster.DxCluster;
import java.io.File;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClusterTest {
    private DxCluster cluster;

    @After
    public void stop() {
        // The refused-connection and no-login tests never create a cluster, so the field can be
        // null here.
        if (cluster != null)
            cluster.close();
    }

    @Test
    public void connectsLogsInSendsACommandAndDisconnects() throws Exception {
        cluster = new DxCluster(0);
        App.settings("IP", "127.0.0.1", "Porta", "" + cluster.getPort(), "Login", "IZ2XYZ", "Password", "secret");
        main m = App.start().get();
        // This flag file must exist only while connected. The test checks that it appears on
        // connect and is gone after disconnect.
        File flag = new File(Environment.getExternalStorageDirectory(), "CalmeVexExchange/CalmeVex.con");
        m._btnconnetti.getObject().performClick();
        // The socket connects off the main thread, so until keeps running the looper and polling
        // the flag.
        App.until("the connection", () -> main._connected);
        assertEquals("Disconnect", m._btnconnetti.getText());
        assertTrue(m._btninvia.getObject().isEnabled() && m._btnnewspot.getObject().isEnabled());
        assertTrue(flag.exists());
        // The greeting line arrives only after the app has sent the login, which can be later than
        // the connection itself.
        App.until("the login", () -> m._textmonitor.getText().contains("Hello IZ2XYZ"));
        m._textcmd.setText("sh/dx");
        m._btninvia.getObject().performClick();
        // The cluster's reply to sh/dx shows that the typed command was sent and that the answer
        // reached the monitor.
        App.until("the answer", () -> m._textmonitor.getText().contains("Sorry IZ2XYZ, 'sh/dx' is not a valid command"));
        m._btnconnetti.getObject().performClick();
        App.idle();
        assertEquals("Connect", m._btnconnetti.getText());
        assertFalse(m._btninvia.getObject().isEnabled());
        assertFalse(flag.exists());
    }

    @Test
    public void refusedConnectionShowsTheError() throws Exception {
        int port;
        // Binding port 0 and closing the socket straight away leaves a free port with no listener,
        // so the connection attempt is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // No password is saved here, but the connection fails before login matters.
        App.settings("IP", "127.0.0.1", "Porta", "" + port, "Login", "IZ2XYZ");
        main m = App.start().get();
        m._btnconnetti.getObject().performClick();
        App.until("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("refused"));
        assertFalse(main._connected);
        assertEquals("Connect", m._btnconnetti.getText());
    }

    @Test
    public void connectWithoutLoginOpensSetup() throws Exception {
        main m = App.start().get();
        // Discards the setup activity that a first start opens. The next started activity checked
        // below is then the one opened by the Connect press.
        shadowOf(App.app()).getNextStartedActivity();
        m._btnconnetti.getObject().performClick();
        App.idle();
        assertEquals("Login not found, check the Options", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(preferenceactivity.class.getName(), shadowOf(App.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
