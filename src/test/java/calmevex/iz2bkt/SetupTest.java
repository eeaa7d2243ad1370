/*
 * Tests the settings screen opened from main's menu. Its first group holds 11 fields with their
 * defaults. Text entered in a field's dialog is saved where main._prefs reads it. Restore Default
 * resets the saved values only when the user answers Yes.
 */
package calmevex.iz2bkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;
import anywheresoftware.b4a.objects.preferenceactivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    /** Types the text into the field's dialog and taps OK, as the user does. */
    private static void enter(PreferenceScreen screen, String key, String text) {
        // Clicking the field opens its edit dialog. The text is set there, and OK then stores it.
        EditTextPreference field = (EditTextPreference) screen.findPreference(key);
        field.performClick(screen);
        field.getEditText().setText(text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the looper lets the saved value reach the shared preferences before the caller
        // checks them.
        App.idle();
    }

    @Test
    public void setupShowsEveryFieldAndSavesWhatIsEntered() throws Exception {
        main m = App.start().get();
        // Discards the setup activity from the first start, so the next started activity is the
        // one the Setup entry opens.
        shadowOf(App.app()).getNextStartedActivity();
        App.menu(m, "Setup");
        // Builds the preference activity from the intent main started, as Android would.
        PreferenceScreen screen = Robolectric.buildActivity(preferenceactivity.class, shadowOf(App.app()).getNextStartedActivity())
                .setup().get().getPreferenceScreen();
        assertEquals(11, ((android.preference.PreferenceGroup) screen.getPreference(0)).getPreferenceCount());
        // With no value saved, the IP field shows its default in brackets as its summary.
        assertEquals("(dxcluster.example)", screen.findPreference("IP").getSummary());
        assertEquals("5000", ((EditTextPreference) screen.findPreference("Timeout")).getText());
        assertFalse(((CheckBoxPreference) screen.findPreference("DelSpotStart")).isChecked());
        enter(screen, "IP", "127.0.0.1");
        enter(screen, "Porta", "7300");
        enter(screen, "Login", "IZ2XYZ");
        assertEquals("127.0.0.1", main._prefs.GetString("IP"));
        assertEquals("7300", main._prefs.GetString("Porta"));
        assertEquals("IZ2XYZ", main._prefs.GetString("Login"));
    }

    @Test
    public void restoreDefaultKeepsOnNoAndRestoresOnYes() throws Exception {
        App.settings("Login", "IZ2XYZ", "Porta", "7300", "CmdLibero", "sh/dx");
        main m = App.start().get();
        App.menu(m, "Restore Default");
        // No keeps the saved port 7300.
        App.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("7300", App.setting("Porta"));
        App.menu(m, "Restore Default");
        // Yes sets the port back to 8000, empties Login and also clears main's command field.
        App.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("8000", App.setting("Porta"));
        assertEquals("", App.setting("Login"));
        assertEquals("", m._textcmd.getText());
    }
}
