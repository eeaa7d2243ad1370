package calmevex.iz2bkt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import anywheresoftware.b4a.BA;
import dxcluster.DxCluster;
import java.lang.reflect.Array;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Runs the app as Android would: a new process, the main activity, and the services it starts. */
class App {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saved settings, as the user left them at an earlier run. */
    static void settings(String... keyValues) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app()).edit();
        // Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < keyValues.length; i += 2)
            e.putString(keyValues[i], keyValues[i + 1]);
        // commit writes synchronously, so the app reads these values at its next start.
        e.commit();
    }

    static String setting(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app()).getString(key, null);
    }

    /** Starts a new process: the modules' statics as a fresh JVM has them, then main and its services. */
    static ActivityController<main> start() throws Exception {
        // Every non-final static gets its type's default: a one-element array of that type holds
        // 0, false or null. Static initializers are not rerun, so a field with an initializer gets
        // the default, not that initial value.
        for (Class<?> c : new Class<?>[] {main.class, stream.class, srvcheckbktremote.class})
            for (Field f : c.getDeclaredFields())
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, Array.get(Array.newInstance(f.getType(), 1), 0));
                }
        // Set after the reset, which would have left it false.
        main.isFirst = true;
        // Otherwise subs left waiting by an earlier test would resume on this test's events.
        BA.waiting.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every media source reports a 300 ms duration and no preparation delay, so sounds can be
        // prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
        idle();
        startServices();
        return controller;
    }

    @SuppressWarnings("unchecked")
    static void startServices() throws Exception {
        // Keeps asking until the queue is empty, so services started by these services are started
        // too.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; )
            Robolectric.buildService((Class<Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 0);
        idle();
    }

    /** Starts main with the cluster's address and a login, connects and waits for the cluster's greeting. */
    static ActivityController<main> connected(DxCluster cluster, String... settings) throws Exception {
        settings("IP", "127.0.0.1", "Porta", "" + cluster.getPort(), "Login", "IZ2XYZ", "Password", "secret");
        // Applied after the defaults above, so the caller's values overwrite them.
        settings(settings);
        ActivityController<main> controller = start();
        main m = controller.get();
        m._btnconnetti.getObject().performClick();
        until("the login", () -> m._textmonitor.getText().contains("Hello IZ2XYZ"));
        return controller;
    }

    /** Another user of the cluster posts a spot; waits until the app has shown it. */
    static void post(DxCluster cluster, String command) throws Exception {
        // The -1 limit keeps a trailing empty piece, so the length is always occurrences + 1; "x
        // DX de y" gives 2.
        int before = main._monitortext.split("DX de ", -1).length;
        try (Socket s = new Socket("127.0.0.1", cluster.getPort())) {
            // Logs in as another call and says BYE, so the spot arrives as if from another user.
            s.getOutputStream().write(("IK2ABC\r\nsecret\r\n" + command + "\r\nBYE\r\n").getBytes(StandardCharsets.UTF_8));
            until("the spot", () -> main._monitortext.split("DX de ", -1).length > before);
        }
    }

    static int rows(String table) {
        try (android.database.Cursor c = main._spotdb.ExecQuery("SELECT * FROM " + table)) {
            return c.getCount();
        }
    }

    /** Taps the option menu's entry with this title. */
    static void menu(main m, String title) {
        android.view.Menu menu = shadowOf(m).getOptionsMenu();
        // Every entry with this title is invoked; no match does nothing.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equals(title))
                ((com.android.internal.view.menu.MenuItemImpl) menu.getItem(i)).invoke();
        idle();
    }

    /** Taps a button (AlertDialog.BUTTON_POSITIVE ...) of the dialog on screen. */
    static void answer(int button) {
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static void idle() {
        // Advances the main looper by 50 ms and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds, as the app waits for the network. */
    static void until(String what, BooleanSupplier condition) throws Exception {
        // At most 500 rounds, each 50 ms of looper time plus 10 ms of real sleep, which gives
        // network threads about 5 s of real time.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }
}
