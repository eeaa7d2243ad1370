// Stand-in for the Basic4Android PreferenceActivity library: the settings screen, built from
// categories of text fields and check boxes, saved in the app's default shared preferences.
package anywheresoftware.b4a.objects;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import anywheresoftware.b4a.BA;
import java.util.ArrayList;

public class preferenceactivity extends PreferenceActivity {
    static PreferenceScreenWrapper screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        root.setTitle(screen.title);
        for (PreferenceCategoryWrapper c : screen.categories) {
            PreferenceCategory category = new PreferenceCategory(this);
            category.setTitle(c.title);
            root.addPreference(category);
            for (Object[] item : c.items) {
                Preference p = item[3] instanceof Boolean ? new CheckBoxPreference(this) : new EditTextPreference(this);
                p.setKey((String) item[0]);
                p.setTitle((String) item[1]);
                p.setSummary((String) item[2]);
                p.setDefaultValue(item[3]);
                category.addPreference(p);
            }
        }
        setPreferenceScreen(root);
    }

    public static class PreferenceManager {
        private static SharedPreferences prefs() {
            return android.preference.PreferenceManager.getDefaultSharedPreferences(BA.applicationContext);
        }

        public String GetString(String key) {
            return prefs().getString(key, "");
        }

        public boolean GetBoolean(String key) {
            return prefs().getBoolean(key, false);
        }

        public void SetString(String key, String value) {
            prefs().edit().putString(key, value).commit();
        }

        public void SetBoolean(String key, boolean value) {
            prefs().edit().putBoolean(key, value).commit();
        }

        public void ClearAll() {
            prefs().edit().clear().commit();
        }
    }

    public static class PreferenceScreenWrapper {
        String title;
        final ArrayList<PreferenceCategoryWrapper> categories = new ArrayList<>();

        /**
         * This stub ignores the summary argument, while Basic4Android's PreferenceScreen shows the
         * summary when the screen is added as a child of another screen.
         */
        public void Initialize(String title, String summary) {
            this.title = title;
            categories.clear();
        }

        public void AddPreferenceCategory(PreferenceCategoryWrapper category) {
            categories.add(category);
        }

        /** The intent that opens this screen. */
        public Intent CreateIntent() {
            screen = this;
            return new Intent(BA.applicationContext, preferenceactivity.class);
        }
    }

    public static class PreferenceCategoryWrapper {
        String title;
        /** key, title, summary, default value: a Boolean for a check box. */
        final ArrayList<Object[]> items = new ArrayList<>();

        public void Initialize(String title) {
            this.title = title;
        }

        public void AddEditText(String key, String title, String summary, String defaultValue) {
            items.add(new Object[] {key, title, summary, defaultValue});
        }

        public void AddCheckBox(String key, String title, String summary, boolean defaultValue) {
            items.add(new Object[] {key, title, summary, defaultValue});
        }
    }
}
