/*
 * Runs the main screen of an Android client for a DX spot cluster server on top of the BA runtime.
 * It builds a four-tab UI (monitor, spots, selected spots, filters) and hands connect, send and
 * disconnect requests to the stream service. On first layout the activity creates its own BA
 * context and runs the process globals once. It then runs _globals, _activity_create and
 * _activity_resume in that order; later resumes arrive through a posted ResumeMessage. Static
 * fields hold state shared across calls and with the services, such as _connected, _commandstate,
 * the two SQL databases, the filter arrays and the current-spot fields read by the list-adding
 * methods. Dialog-driven or long handlers are ResumableSub state machines that return at each
 * WaitFor or Sleep and continue in resume when the result arrives.
 */
package calmevex.iz2bkt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.MediaPlayerWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.TabHostWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.preferenceactivity;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.PackageManagerWrapper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;

import de.amberhome.locale.AHLocale;
import de.amberhome.locale.AHTranslator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import uk.co.martinpearman.b4a.androidresources.AndroidResources;
import uk.co.martinpearman.b4a.tabhostextras.TabHostExtras;

/**
 * Only one instance is meant to be live at a time: onCreate finishes the previous one, and the
 * static mostCurrent points at the resumed instance that the static handlers below work on.
 */
public class main extends Activity implements B4AActivity {
    /**
     * Set in onCreate and onResume, cleared in onPause unless dontPause is set; the static event
     * handlers dereference it without a null check, so they need a resumed activity.
     */
    public static main mostCurrent;
    /**
     * Reset to false by every onCreate; WaitForLayout stops polling once it is true, so the
     * after-layout setup runs only once per instance.
     */
    static boolean afterFirstLayout;
    /**
     * True only until the first activity_create of the process has been raised; it is passed as
     * the firstrun argument, which gates directory creation, database setup and service start.
     */
    static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so process-wide defaults are assigned once per process, not
     * on every activity recreation.
     */
    private static boolean processGlobalsRun = false;
    BALayout layout;
    /**
     * Process-wide BA, created by the first onCreate and kept across activity recreation; events,
     * hooks and service calls all go through it.
     */
    public static BA processBA;
    /**
     * Per-instance BA, null until afterFirstLayout builds it; onResume relies on that null to skip
     * its resume message during the first create.
     */
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * Weak so it does not keep a finished activity alive; onPause stores it when the activity is
     * not finishing and the next onCreate finishes that older instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but keeps mostCurrent and does not mark the
     * process BA as paused.
     */
    public static boolean dontPause;
    /**
     * Cache for xorDecode: entries 0 to 2 are filled on the first call, entry 3 is rebuilt from
     * the code on every call.
     */
    private static byte[][] xorKeys;

    /**
     * Smallest version code of the companion package that _checkbktremote accepts; assigned in
     * _process_globals.
     */
    public static int _minbktremoteversion = 0;
    public static String _settingsdbfilename = "";
    public static String _spotdbfilename = "";
    /**
     * Tab to restore on resume; -1 after the first create means no tab is restored, otherwise
     * _activity_pause stores the open tab.
     */
    public static int _savedtabindex = 0;
    /**
     * Connection state mirrored by _connesso; the resume routine and the send handlers read it to
     * enable buttons and to decide whether to send.
     */
    public static boolean _connected = false;
    /**
     * Scratch fields for one spot: callers fill all six before calling _aggiungilistview or
     * _aggiungilistviewselected, which read them instead of taking parameters.
     */
    public static String _spotfrequency = "";
    public static String _spotfrom = "";
    public static String _spotdx = "";
    public static String _spotnote = "";
    public static String _spotcountry = "";
    public static String _spotutc = "";
    public static AndroidResources _resources = null;
    public static preferenceactivity.PreferenceManager _prefs = null;
    public static preferenceactivity.PreferenceScreenWrapper _prefscreen = null;
    /**
     * Full monitor log; _monitorappend only ever appends to it and then rewrites the whole text
     * box from it.
     */
    public static String _monitortext = "";
    public static int _sdkversion = 0;
    public static AHLocale _locale = null;
    public static AHTranslator _translator = null;
    public static SQL _spotdb = null;
    public static SQL _settingsdb = null;
    /**
     * Six filter values each; index i maps to edit field editf(i+1) or editfa(i+1) and to the
     * preference key FiltriOr i or FiltriAnd i, and all load, save and focus handlers keep that
     * mapping.
     */
    public static String[] _filterorvalues = null;
    public static String[] _filterandvalues = null;
    public static boolean _notifyenabled = false;
    public static CanvasWrapper.BitmapWrapper _backgroundbitmap = null;
    public static boolean _iswidescreen = false;
    /**
     * Login handshake step used by _fasi: 0 waits to send the login, 1 waits to send the password,
     * 2 or higher sends nothing more.
     */
    public static int _commandstate = 0;
    /**
     * Decided on the first run by a real write probe; every later write or delete in the exchange
     * folder is skipped when false.
     */
    public static boolean _canwriteexternal = false;
    /**
     * Normal text color of the spot list, captured at the end of activity_create so
     * _aggiungilistview can restore it after drawing a selected spot in red.
     */
    public static int _savedlistcolor = 0;

    public Common __c = null;
    /**
     * Per-activity view wrappers: _globals replaces each with a fresh wrapper before
     * activity_create, and LoadLayout binds them to views, so they are usable only after the
     * layout holding them is loaded.
     */
    public ButtonWrapper _btninvia = null;
    public ButtonWrapper _btnesci = null;
    public EditTextWrapper _textmonitor = null;
    public ButtonWrapper _btnconnetti = null;
    public customlistview _clv1 = null;
    public customlistview _clvsel = null;
    public TabHostWrapper _tabhost1 = null;
    public TabHostExtras _tabhostextras = null;
    public EditTextWrapper _textcmd = null;
    public ButtonWrapper _btnclearspot = null;
    public ButtonWrapper _btnclearspotsel = null;
    public EditTextWrapper _editf1 = null;
    public LabelWrapper _lblf1 = null;
    public EditTextWrapper _editf2 = null;
    public EditTextWrapper _editf3 = null;
    public EditTextWrapper _editf4 = null;
    public EditTextWrapper _editf5 = null;
    public EditTextWrapper _editf6 = null;
    public EditTextWrapper _editfa1 = null;
    public LabelWrapper _lblf2 = null;
    public EditTextWrapper _editfa2 = null;
    public EditTextWrapper _editfa3 = null;
    public EditTextWrapper _editfa4 = null;
    public EditTextWrapper _editfa5 = null;
    public EditTextWrapper _editfa6 = null;
    public CompoundButtonWrapper.CheckBoxWrapper _enablenotify = null;
    public LabelWrapper _lblnrselected = null;
    public LabelWrapper _lblnrspots = null;
    public ButtonWrapper _btnnewspot = null;
    public InputDialog.CustomLayoutDialog _spotdialog = null;
    public EditTextWrapper _eddx = null;
    public EditTextWrapper _edfr = null;
    public EditTextWrapper _ednote = null;
    public LabelWrapper _lblcomando = null;
    public ScrollViewWrapper _filtersscroll = null;
    public Phone _phone = null;
    public LabelWrapper _lblspotmain = null;
    public MediaPlayerWrapper _notifysound = null;
    public stream _stream = null;
    public srvcheckbktremote _srvcheckbktremote = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // The process BA and device scale are set up only once per process; a recreated activity
        // reuses them.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "calmevex.iz2bkt", "calmevex.iz2bkt.main");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
        }
        else if (previousOne != null) {
            Activity p = previousOne.get();
            // Another instance still alive from a former pause is finished so two screens do not
            // share the static state.
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
                p.finish();
            }
        }
        // The activity counts as paused until afterFirstLayout has raised create and resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Clears the old activity BA reference so nothing reaches the views of an activity that is
        // being replaced.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        // Layout sizes are not known yet, so setup waits for WaitForLayout, which the starter
        // helper either runs itself or lets this code post after 5 ms.
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, true))
            BA.handler.postDelayed(wl, 5);
    }

    /**
     * Polls every 5 ms until the root layout has a real width, then pins the layout params to the
     * measured size and runs the after-layout setup once.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            // Stops if the setup already ran or the activity has gone, so stale posted runs do
            // nothing.
            if (afterFirstLayout)
                return;
            if (mostCurrent == null)
                return;

            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
            // Fixing the measured size keeps percentage-based sizes computed in activity_create
            // from changing later.
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }

    private void afterFirstLayout() {
        // A newer instance may have replaced this one while it waited for layout; only the current
        // one goes on.
        if (this != mostCurrent)
            return;
        activityBA = new BA(this, layout, processBA, "calmevex.iz2bkt", "calmevex.iz2bkt.main");

        // Weak so the process BA does not keep this activity alive after it is destroyed.
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // In shell mode the SHELL and CREATE events are raised first and the activity wrapper is
        // rebuilt for the shell.
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "calmevex.iz2bkt.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Order matters: process globals first, then _globals creates the view wrappers that
        // activity_create loads layouts into.
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
        // activity_create may have finished the activity or replaced mostCurrent; in that case no
        // resume is raised.
        if (this != mostCurrent)
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // The menu is rebuilt through reflection on SDK 11 and up, so items added during
        // activity_create appear, since onCreateOptionsMenu reads menuItems.
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        // The list is created on the first add; activity_create adds five items, one per
        // AddMenuItem call.
        if (menuItems == null)
            menuItems = new ArrayList<B4AMenuItem>();
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // The home button is enabled only when a handler named activity_actionbarhomeclick
            // exists, which onOptionsItemSelected then raises.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                        getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over the menu; otherwise with no items added the menu is
        // not shown.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
        if (menuItems == null)
            return false;
        for (B4AMenuItem bmi : menuItems) {
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    // 1 is SHOW_AS_ACTION_IF_ROOM, so items flagged for the bar show there when
                    // space allows.
                    if (bmi.addToBar) {
                        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Event names are lowercased, so "btnConfig" raises "btnconfig_click", which reaches
            // _btnconfig_click; "Chiudi" reaches _chiudi_click.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar home item is handled here; every other item uses its own click
        // listener.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }

    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Passes the item title as the sender; the click is always reported as consumed.
            processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    public static Class<?> getObject() {
        return main.class;
    }

    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
        // Handler existence is looked up once per instance and cached.
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            // On SDK 18 and up the back key is handled from a posted runnable and consumed at
            // once, so the event handler does not run inside the key dispatch.
            if (keyCode == KeyCodes.KEYCODE_BACK &&
                    Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
                // Other keys run the handler inline and are consumed only when the handler says
                // so.
                if (new HandleKeyDelayed().runDirectly(keyCode))
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        /**
         * A null or true answer consumes the key; false lets other keys fall through, while back
         * finishes the activity.
         */
        public boolean runDirectly(int keyCode) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true)
                return true;
            else if (keyCode == KeyCodes.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            // Same rule as key down: null or true from activity_keyup consumes the key.
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it rather than the launch intent.
        this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // No pause work before afterFirstLayout has created the wrapper, or for an instance that
        // is no longer current.
        if (_activity == null)
            return;
        if (this != mostCurrent)
            return;
        // Closes any open modal message box before the pause event is raised.
        Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        // Unless dontPause is set, the activity is marked paused and mostCurrent cleared, so
        // handlers that use mostCurrent must not run until the next resume.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // A paused but not finishing instance is remembered so a new onCreate can finish it.
        if (!activityBA.activity.isFinishing())
            previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume hands control back to this instance before the posted resume message checks it.
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
            ResumeMessage rm = new ResumeMessage(mostCurrent);
            BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
    }

    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

        @Override
        public void run() {
            main mc = mostCurrent;
            // The resume event is dropped if another instance became current, or this one paused,
            // between posting and running.
            if (mc == null || mc != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            // Checked again because the log call may run after mostCurrent has changed.
            if (mc != mostCurrent)
                return;
            processBA.raiseEvent(mc._activity, "activity_resume", (Object[]) null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Results from started activities go to the runtime first, which routes them to the
        // waiting code.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }

    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            Object[] o;
            // 0 is PackageManager.PERMISSION_GRANTED; one activity_permissionresult event is
            // raised per permission with its name and a granted flag.
            if (grantResults[i] == 0)
                o = new Object[] {permissions[i], true};
            else
                o = new Object[] {permissions[i], false};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
        }
    }

    public static boolean isAnyActivityVisible() {
        boolean vis = false;
        // Only this activity is counted, so the answer is whether main is resumed.
        vis = vis | (main.mostCurrent != null);
        return vis;
    }

    public static String _activity_create(boolean _firstrun) throws Exception {
        // Loads the Main layout first, which binds the wrappers made by _globals to views.
        mostCurrent._activity.LoadLayout("Main", mostCurrent.activityBA);
        if (_firstrun) {
            // The exchange folder is created under external storage; the probe below decides
            // whether later writes may use it.
            File.MakeDir(File.getDirRootExternal(), "CalmeVexExchange");
            if (!File.getExternalWritable()) {
                _canwriteexternal = false;
            } else {
                _canwriteexternal = true;
            }
            // A test file is written and deleted because the writable flag alone may not mean the
            // folder accepts files; any failure clears _canwriteexternal.
            if (_canwriteexternal) {
                // probe that the exchange folder is really writable
                try {
                    File.WriteString(File.getDirRootExternal() + "/CalmeVexExchange/", "CalmeVex.test", "1");
                    File.Delete(File.getDirRootExternal() + "/CalmeVexExchange/", "CalmeVex.test");
                } catch (Exception e) {
                    processBA.setLastException(e);
                    _canwriteexternal = false;
                }
            }
            _connected = false;
            _savedtabindex = -1;
            // If either database file is missing, spot.db is copied from assets, plus the file
            // named by _spotdbfilename when that name is not empty; the copy overwrites an
            // existing spot.db.
            if (!File.Exists(File.getDirInternal(), "spot.db") || !File.Exists(File.getDirInternal(), _spotdbfilename)) {
                File.Copy(File.getDirAssets(), "spot.db", File.getDirInternal(), "spot.db");
                if (_spotdbfilename.length() > 0)
                File.Copy(File.getDirAssets(), _spotdbfilename, File.getDirInternal(), _spotdbfilename);
            }
            // Same rule for the settings database and _settingsdbfilename.
            if (!File.Exists(File.getDirInternal(), "settings.db") || !File.Exists(File.getDirInternal(), _settingsdbfilename)) {
                File.Copy(File.getDirAssets(), "settings.db", File.getDirInternal(), "settings.db");
                if (_settingsdbfilename.length() > 0)
                File.Copy(File.getDirAssets(), _settingsdbfilename, File.getDirInternal(), _settingsdbfilename);
            }
            // The spot database is opened with create enabled, the settings database without it;
            // both stay open for the process.
            _spotdb.Initialize(File.getDirInternal(), "spot.db", true);
            _settingsdb.Initialize(File.getDirInternal(), "settings.db", false);
            // Both services are started only on the first run; they are stopped again in
            // _chiudi_click.
            Common.StartService(processBA, stream.getObject());
            Common.StartService(processBA, srvcheckbktremote.getObject());
        }
        // Everything from here runs on every create, since view objects are new for each activity
        // instance.
        mostCurrent._notifysound.Initialize();
        _backgroundbitmap.Initialize(File.getDirAssets(), "cielo-stellato.png");
        mostCurrent._activity.SetBackgroundImageNew(_backgroundbitmap.getObject());
        mostCurrent._phone = new Phone();
        _sdkversion = Phone.getSdkVersion();
        _iswidescreen = false;
        // Wide screen means the screen is wider than tall, for example 1920 by 1080 pixels.
        if (Common.PerXToCurrent(100.0F, mostCurrent.activityBA) > Common.PerYToCurrent(100.0F, mostCurrent.activityBA)) {
            _iswidescreen = true;
        }
        _locale.Initialize();
        _translator.Initialize2(File.getDirAssets(), "translations.lng", _locale.getLanguage());
        mostCurrent._filtersscroll.Initialize(mostCurrent.activityBA,
                Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
        // Three tabs load layout files; the fourth hosts the filters scroll view created just
        // above with full screen height.
        mostCurrent._tabhost1.AddTab(mostCurrent.activityBA, _translator.GetText("Monitor"), "Monitor.bal");
        mostCurrent._tabhost1.AddTab(mostCurrent.activityBA, _translator.GetText("Spots"), "Spots.bal");
        mostCurrent._tabhost1.AddTab(mostCurrent.activityBA, _translator.GetText("Selected"), "Selected.bal");
        mostCurrent._tabhost1.AddTab2(_translator.GetText("Filters"), mostCurrent._filtersscroll.getObject());
        // The inner panel is made one and a half screens tall so the filter fields can scroll
        // inside the tab.
        mostCurrent._filtersscroll.getPanel().setHeight(Common.PerYToCurrent(150.0F, mostCurrent.activityBA));
        mostCurrent._filtersscroll.getPanel().setWidth(mostCurrent._tabhost1.getWidth());
        mostCurrent._filtersscroll.getPanel().LoadLayout("Filtri", mostCurrent.activityBA);
        mostCurrent._lblf1.setTop(0);
        mostCurrent._lblf1.setLeft(0);
        mostCurrent._lblf1.setWidth(Common.PerXToCurrent(100.0F, mostCurrent.activityBA));
        mostCurrent._lblf2.setLeft(0);
        mostCurrent._lblf2.setWidth(Common.PerXToCurrent(100.0F, mostCurrent.activityBA));
        // The second label sits 10 dip below the bottom of the fourth OR field, above the AND
        // fields.
        mostCurrent._lblf2.setTop(mostCurrent._editf4.getTop() + mostCurrent._editf4.getHeight()
                + Common.DipToCurrent(10));
        // three filter fields per row
        mostCurrent._editf1.setWidth((int) (Common.PerXToCurrent(100.0F, mostCurrent.activityBA) / 3.0
                - Common.DipToCurrent(2)));
        // With a 1080 pixel screen and density 2, the first field is 1080/3 - 4 = 356 pixels wide
        // and the second starts 356 + 4 pixels to its right.
        mostCurrent._editf2.setLeft(mostCurrent._editf1.getLeft() + mostCurrent._editf1.getWidth()
                + Common.DipToCurrent(2));
        mostCurrent._editf2.setWidth(mostCurrent._editf1.getWidth());
        mostCurrent._editf3.setLeft(mostCurrent._editf2.getLeft() + mostCurrent._editf2.getWidth()
                + Common.DipToCurrent(2));
        mostCurrent._editf3.setWidth(mostCurrent._editf1.getWidth());
        mostCurrent._editf4.setWidth(mostCurrent._editf1.getWidth());
        // The fifth and sixth fields take the left positions of the second and third, forming a
        // second row of three.
        mostCurrent._editf5.setLeft(mostCurrent._editf2.getLeft());
        mostCurrent._editf5.setWidth(mostCurrent._editf1.getWidth());
        mostCurrent._editf6.setWidth(mostCurrent._editf1.getWidth());
        mostCurrent._editf6.setLeft(mostCurrent._editf3.getLeft());
        // The AND fields repeat the same three-column layout with the same widths.
        mostCurrent._editfa1.setWidth((int) (Common.PerXToCurrent(100.0F, mostCurrent.activityBA) / 3.0
                - Common.DipToCurrent(2)));
        mostCurrent._editfa2.setLeft(mostCurrent._editfa1.getLeft() + mostCurrent._editf1.getWidth()
                + Common.DipToCurrent(2));
        mostCurrent._editfa2.setWidth(mostCurrent._editfa1.getWidth());
        mostCurrent._editfa3.setLeft(mostCurrent._editfa2.getLeft() + mostCurrent._editf2.getWidth()
                + Common.DipToCurrent(2));
        mostCurrent._editfa3.setWidth(mostCurrent._editfa1.getWidth());
        mostCurrent._editfa4.setWidth(mostCurrent._editfa1.getWidth());
        mostCurrent._editfa5.setLeft(mostCurrent._editfa2.getLeft());
        mostCurrent._editfa5.setWidth(mostCurrent._editfa1.getWidth());
        mostCurrent._editfa6.setWidth(mostCurrent._editfa1.getWidth());
        mostCurrent._editfa6.setLeft(mostCurrent._editfa3.getLeft());
        // Tab text color is set through TabHostExtras on the underlying Android TabHost.
        TabHost tabHost = mostCurrent._tabhost1.getObject();
        TabHostExtras.setTabTextColor(tabHost, Colors.Yellow);
        mostCurrent._textmonitor.setColor(Colors.Black);
        mostCurrent._textmonitor.setTextColor(Colors.Green);
        mostCurrent._textmonitor.setTypeface(TypefaceWrapper.MONOSPACE);
        mostCurrent._clv1._textcolor = Colors.Green;
        // Both spot lists take the text size of the spot label so list rows match it.
        mostCurrent._clv1._textsize = (int) mostCurrent._lblspotmain.getTextSize();
        mostCurrent._clvsel._textcolor = Colors.Yellow;
        mostCurrent._clvsel._textsize = (int) mostCurrent._lblspotmain.getTextSize();
        // The tab host fills the screen minus the connect button height.
        mostCurrent._tabhost1.setHeight(Common.PerYToCurrent(100.0F, mostCurrent.activityBA) - 0
                - mostCurrent._btnconnetti.getHeight());
        mostCurrent._tabhost1.setWidth(Common.PerXToCurrent(100.0F, mostCurrent.activityBA));
        // Defaults are written before any preference is read below, so blank keys get their
        // default values.
        _ensuredefaultsettings();
        // The startup options can empty either spot table before the resume routine reloads the
        // lists from them.
        if (_prefs.GetBoolean("DelSpotStart")) {
            _spotdb.ExecNonQuery("DELETE FROM Spot WHERE 1=1");
        }
        if (_prefs.GetBoolean("DelSpotSelStart")) {
            _spotdb.ExecNonQuery("DELETE FROM SpotSelezionati WHERE 1=1");
        }
        // Translations are applied before the title is read, so the version name is appended to
        // the translated title.
        _applytranslations();
        PackageManagerWrapper pm = new PackageManagerWrapper();
        String title = BA.ObjectToString(mostCurrent._activity.getTitle()) + ""
                + pm.GetVersionName("calmevex.iz2bkt");
        mostCurrent._activity.setTitle(BA.ObjectToCharSequence(title));
        mostCurrent._textcmd.setText(BA.ObjectToCharSequence(_prefs.GetString("CmdLibero")));
        // Each event name maps to a sub of the same name plus _click, for example Default to
        // _default_click.
        mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence(_translator.GetText("Setup")), "btnConfig");
        mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence(_translator.GetText("Restore Default")), "Default");
        mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Forum"), "Forum");
        mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Privacy Policy"), "btnPrivacy");
        mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence(_translator.GetText("Exit")), "Chiudi");
        // Appending nothing still copies the saved monitor text into the new text box.
        _monitorappend("");
        // With no login saved the options screen opens at once.
        if (_prefs.GetString("Login").length() < 1) {
            _btnconfig_click();
        }
        // Stream limits and filters are loaded here and again by the resume routine, so edits made
        // in the options screen take effect.
        _configurestreamlimits();
        _loadfilters();
        _savedlistcolor = mostCurrent._clv1._textcolor;
        return "";
    }

    public static boolean _activity_keypress(int _keycode) throws Exception {
        // Back runs the same exit path as the exit button and is consumed, so the activity is not
        // simply finished.
        if (_keycode == KeyCodes.KEYCODE_BACK) {
            _btnesci_click();
            return true;
        }
        return false;
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        // The open tab and filter fields are saved on every pause so the next create or resume
        // restores them.
        _savedtabindex = mostCurrent._tabhost1.getCurrentTab();
        _savefilters();
        // Only when the user closes the screen is the stream asked to disconnect and the exchange
        // folder removed.
        if (_userclosed) {
            Common.CallSubNew(processBA, stream.getObject(), "Disconnetti");
            if (_canwriteexternal) {
                File.Delete(File.getDirRootExternal() + "/CalmeVexExchange/", "");
            }
        }
        return "";
    }

    public static void _activity_resume() throws Exception {
        // Starts the resume state machine; it runs synchronously until its first Sleep and
        // continues later.
        ResumableSub_Activity_Resume rsub = new ResumableSub_Activity_Resume(null);
        rsub.resume(processBA, null);
    }

    /**
     * Rebuilds both spot lists from the database, sets the connect button state and restores the
     * saved tab; it yields after each row so long tables do not block the UI thread.
     */
    public static class ResumableSub_Activity_Resume extends BA.ResumableSub {
        public ResumableSub_Activity_Resume(main parent) {
            this.parent = parent;
        }

        main parent;
        int limitSpots;
        int stepSpots;
        int limitSelected;
        int stepSelected;
        SQL.CursorWrapper _cursor1 = null;
        int _sel = 0;
        boolean _bsel = false;
        int _i = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        // Both lists are cleared first so repeated resumes do not duplicate rows.
                        main.mostCurrent._clv1._clear();
                        main.mostCurrent._clvsel._clear();
                        _cursor1 = new SQL.CursorWrapper();
                        _sel = 0;
                        _bsel = false;
                        _configurestreamlimits();
                        _loadfilters();
                        continue;
                    case 1:
                        // State 3 sets the connected look and state 5 the disconnected one; both
                        // continue at state 6.
                        if (_connected) {
                            state = 3;
                        } else {
                            state = 5;
                        }
                        continue;
                    case 3:
                        state = 6;
                        main.mostCurrent._btnconnetti.setText(BA.ObjectToCharSequence(_translator.GetText("Disconnect")));
                        main.mostCurrent._btninvia.setEnabled(true);
                        main.mostCurrent._btnnewspot.setEnabled(true);
                        continue;
                    case 5:
                        state = 6;
                        main.mostCurrent._btnconnetti.setText(BA.ObjectToCharSequence(_translator.GetText("Connect")));
                        main.mostCurrent._btninvia.setEnabled(false);
                        main.mostCurrent._btnnewspot.setEnabled(false);
                        continue;
                    case 6:
                        state = 9;
                        // -1 means no tab is restored; otherwise the tab saved at pause is
                        // reopened.
                        if (_savedtabindex > -1) {
                            state = 8;
                        }
                        continue;
                    case 8:
                        state = 9;
                        main.mostCurrent._tabhost1.setCurrentTab(_savedtabindex);
                        continue;
                    case 9:
                        state = 10;
                        // The cursor holds all spots with their selection flag; the toast
                        // announces the load before rows are added.
                        _cursor1 = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                                _spotdb.ExecQuery("SELECT sFrom, sFreq, sDx, sNote, sCountry, sUTC, Selezionato FROM Spot"));
                        Common.ToastMessageShow(BA.ObjectToCharSequence(_translator.GetText("Loading spots ...")), true);
                        continue;
                    case 10:
                        state = 23;
                        // With no rows the spot loop is skipped and the selected table is loaded
                        // at state 23.
                        if (_cursor1.getRowCount() > 0) {
                            state = 12;
                        }
                        continue;
                    case 12:
                        state = 13;
                        continue;
                    case 13:
                        // walk the spots from the last row to the first
                        state = 22;
                        stepSpots = -1;
                        limitSpots = 0;
                        // With 3 rows, _i runs 2, 1, 0; after 0 the step gives -1, state 32 fails
                        // its test and the walk ends at state 22.
                        _i = _cursor1.getRowCount() - 1;
                        state = 32;
                        continue;
                    case 15:
                        state = 16;
                        _cursor1.setPosition(_i);
                        _spotcountry = _cursor1.GetString("sCountry");
                        _spotdx = _cursor1.GetString("sDx");
                        _spotfrequency = _cursor1.GetString("sFreq");
                        _spotfrom = _cursor1.GetString("sFrom");
                        _spotnote = _cursor1.GetString("sNote");
                        _spotutc = _cursor1.GetString("sUTC");
                        _sel = _cursor1.GetInt("Selezionato");
                        _bsel = false;
                        continue;
                    case 16:
                        state = 21;
                        // A Selezionato value above 0 marks the spot as selected, which
                        // _aggiungilistview draws in red.
                        if (_sel > 0) {
                            state = 18;
                        }
                        continue;
                    case 18:
                        state = 21;
                        _bsel = true;
                        continue;
                    case 21:
                        state = 33;
                        // Each row is appended, so the last cursor row ends up at the top of the
                        // list; Sleep(0) returns control and resumes at state 34, then 33, which
                        // steps _i.
                        _aggiungilistview(_bsel, true);
                        Common.Sleep(main.mostCurrent.activityBA, this, 0);
                        state = 34;
                        break;
                    case 22:
                        state = 23;
                        continue;
                    case 23:
                        state = 24;
                        // The spot cursor is closed before the same variable is reused for the
                        // selected-spots query.
                        _cursor1.Close();
                        _cursor1 = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                                _spotdb.ExecQuery("SELECT sFrom, sFreq, sDx, sNote, sCountry, sUTC FROM SpotSelezionati"));
                        continue;
                    case 24:
                        state = 31;
                        if (_cursor1.getRowCount() > 0) {
                            state = 26;
                        }
                        continue;
                    case 26:
                        state = 27;
                        continue;
                    case 27:
                        state = 30;
                        stepSelected = -1;
                        limitSelected = 0;
                        // The selected table is walked from its last row to its first in the same
                        // way, using states 35 and 36.
                        _i = _cursor1.getRowCount() - 1;
                        state = 35;
                        continue;
                    case 29:
                        state = 36;
                        _cursor1.setPosition(_i);
                        _spotcountry = _cursor1.GetString("sCountry");
                        _spotdx = _cursor1.GetString("sDx");
                        _spotfrequency = _cursor1.GetString("sFreq");
                        _spotfrom = _cursor1.GetString("sFrom");
                        _spotnote = _cursor1.GetString("sNote");
                        _spotutc = _cursor1.GetString("sUTC");
                        // Appends to the selected list and yields; the run continues at state 37,
                        // then 36 steps _i.
                        _aggiungilistviewselected(true);
                        Common.Sleep(main.mostCurrent.activityBA, this, 0);
                        state = 37;
                        break;
                    case 30:
                        state = 31;
                        continue;
                    case 31:
                        state = -1;
                        // Closes the last cursor; state -1 then ends the routine.
                        _cursor1.Close();
                        continue;
                    case 32:
                        state = 22;
                        // Loop test for a signed step: a negative step keeps going while _i is at
                        // or above the limit of 0.
                        if ((stepSpots > 0 && _i <= limitSpots) || (stepSpots < 0 && _i >= limitSpots)) {
                            state = 15;
                        }
                        continue;
                    case 33:
                        state = 32;
                        _i = _i + 0 + stepSpots;
                        continue;
                    case 34:
                        state = 33;
                        continue;
                    case 35:
                        state = 30;
                        if ((stepSelected > 0 && _i <= limitSelected) || (stepSelected < 0 && _i >= limitSelected)) {
                            state = 29;
                        }
                        continue;
                    case 36:
                        state = 35;
                        _i = _i + 0 + stepSelected;
                        continue;
                    case 37:
                        state = 36;
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    public static String _aggiungilistview(boolean _selected, boolean _append) throws Exception {
        // The list's text color is set before the insert; red marks a selected spot, otherwise the
        // color saved at the end of activity_create is used.
        if (_selected) {
            mostCurrent._clv1._textcolor = Colors.Red;
        } else {
            mostCurrent._clv1._textcolor = _savedlistcolor;
        }
        // Row text joins the six current-spot fields with single spaces in the order from,
        // frequency, DX, note, country, UTC.
        String _s = "" + _spotfrom + " " + _spotfrequency + " " + _spotdx + " " + _spotnote + " " + _spotcountry + " " + _spotutc;
        // Append adds at the end, otherwise the row goes to the top; the frequency is stored as
        // the row value, which the long-click handler reads back.
        if (_append) {
            mostCurrent._clv1._insertat(mostCurrent._clv1._getsize(), _s, _spotfrequency);
        } else {
            mostCurrent._clv1._insertat(0, _s, _spotfrequency);
        }
        // The counter label shows the list size after the insert.
        mostCurrent._lblnrspots.setText(BA.ObjectToCharSequence(_translator.GetText("Spots") + ": "
                + BA.NumberToString(mostCurrent._clv1._getsize())));
        return "";
    }

    /**
     * Same row format and insert rule as _aggiungilistview, on the selected list and its own
     * counter, without any color change.
     */
    public static String _aggiungilistviewselected(boolean _append) throws Exception {
        String _s = "" + _spotfrom + " " + _spotfrequency + " " + _spotdx + " " + _spotnote + " " + _spotcountry + " " + _spotutc;
        if (_append) {
            mostCurrent._clvsel._insertat(mostCurrent._clvsel._getsize(), _s, _spotfrequency);
        } else {
            mostCurrent._clvsel._insertat(0, _s, _spotfrequency);
        }
        mostCurrent._lblnrselected.setText(BA.ObjectToCharSequence(_translator.GetText("Spots") + ": "
                + BA.NumberToString(mostCurrent._clvsel._getsize())));
        return "";
    }

    public static String _openbktremotesite() throws Exception {
        // The address is passed through _translator like other texts before the browser is opened.
        String _url = _translator.GetText("https://www.radio-site.example/en/remote-suite.html");
        Common.StartActivity(processBA, Phone.PhoneIntents.OpenBrowser(_url));
        return "";
    }

    public static void _btnclearspot_click() throws Exception {
        // Starts the confirm-and-delete routine for the spot list.
        ResumableSub_btnClearSpot_Click rsub = new ResumableSub_btnClearSpot_Click(null);
        rsub.resume(processBA, null);
    }

    /**
     * Empty body; the routines that WaitFor msgbox_result read the dialog response from their
     * result array instead.
     */
    public static void _msgbox_result(int _result) throws Exception {
    }

    /**
     * Asks for confirmation, then on the positive answer empties the spot list and the Spot table
     * and updates the counter.
     */
    public static class ResumableSub_btnClearSpot_Click extends BA.ResumableSub {
        public ResumableSub_btnClearSpot_Click(main parent) {
            this.parent = parent;
        }

        main parent;
        int _r = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        _r = 0;
                        // The dialog is cancelable; the routine waits for msgbox_result and
                        // continues at state 5, which stores the response.
                        Common.Msgbox2Async(BA.ObjectToCharSequence(_translator.GetText("Delete all spots?")),
                                BA.ObjectToCharSequence(_translator.GetText("")), _translator.GetText("Yes"),
                                _translator.GetText(""), "",
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                        (Bitmap) Common.Null), processBA, true);
                        Common.WaitFor("msgbox_result", processBA, this, null);
                        state = 5;
                        break;
                    case 1:
                        state = 4;
                        // Any answer other than DialogResponse.POSITIVE ends the routine without
                        // deleting.
                        if (_r == DialogResponse.POSITIVE) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        main.mostCurrent._clv1._clear();
                        // The view is cleared before the table so the counter, read from the list,
                        // shows 0.
                        _spotdb.ExecNonQuery("DELETE FROM Spot");
                        main.mostCurrent._lblnrspots.setText(BA.ObjectToCharSequence(_translator.GetText("Spots") + ": "
                                + BA.NumberToString(main.mostCurrent._clv1._getsize())));
                        continue;
                    case 4:
                        state = -1;
                        continue;
                    case 5:
                        state = 1;
                        _r = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    public static void _btnclearspotsel_click() throws Exception {
        ResumableSub_btnClearSpotSel_Click rsub = new ResumableSub_btnClearSpotSel_Click(null);
        rsub.resume(processBA, null);
    }

    /**
     * Same confirm-and-delete flow as ResumableSub_btnClearSpot_Click, applied to the selected
     * list and the SpotSelezionati table.
     */
    public static class ResumableSub_btnClearSpotSel_Click extends BA.ResumableSub {
        public ResumableSub_btnClearSpotSel_Click(main parent) {
            this.parent = parent;
        }

        main parent;
        int _r = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        _r = 0;
                        Common.Msgbox2Async(BA.ObjectToCharSequence(_translator.GetText("Delete all spots?")),
                                BA.ObjectToCharSequence(_translator.GetText("")), _translator.GetText("Yes"),
                                _translator.GetText(""), "",
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                        (Bitmap) Common.Null), processBA, true);
                        Common.WaitFor("msgbox_result", processBA, this, null);
                        state = 5;
                        break;
                    case 1:
                        state = 4;
                        if (_r == DialogResponse.POSITIVE) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        main.mostCurrent._clvsel._clear();
                        _spotdb.ExecNonQuery("DELETE FROM SpotSelezionati");
                        main.mostCurrent._lblnrselected.setText(BA.ObjectToCharSequence(_translator.GetText("Spots") + ": "
                                + BA.NumberToString(main.mostCurrent._clvsel._getsize())));
                        continue;
                    case 4:
                        state = -1;
                        continue;
                    case 5:
                        state = 1;
                        _r = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    public static String _btnconfig_click() throws Exception {
        preferenceactivity.PreferenceCategoryWrapper _p = null;
        String _s = "";
        // The preference screen is rebuilt on each call so each summary shows the value saved
        // right now.
        _prefscreen.Initialize("", "");
        _p = new preferenceactivity.PreferenceCategoryWrapper();
        _p.Initialize(_translator.GetText("Options"));
        _s = _prefs.GetString("IP");
        // Each entry's summary shows the current value in parentheses; the last argument is the
        // default shown for an unset key.
        _p.AddEditText("IP", _translator.GetText("DxSpider Cluster IP or Host name"), "(" + _s + ")", "dxcluster.example");
        _s = _prefs.GetString("Porta");
        _p.AddEditText("Porta", _translator.GetText("Port"), "(" + _s + ")", "8000");
        _s = _prefs.GetString("Login");
        _p.AddEditText("Login", _translator.GetText("Login"), "(" + _s + ")", "");
        _s = _prefs.GetString("Password");
        _p.AddEditText("Password", _translator.GetText("Password"), "(" + _s + ")", "");
        _s = _prefs.GetString("CmdInfo");
        _p.AddEditText("CmdInfo", _translator.GetText("Show DX Command"), "(" + _s + ")", "");
        _s = _prefs.GetString("CarLogin");
        _p.AddEditText("CarLogin", _translator.GetText("Prompt for Login (Include SPACE)"), "(" + _s + ")", ": ");
        _s = _prefs.GetString("CarPrompt");
        _p.AddEditText("CarPrompt", _translator.GetText("Prompt (Include SPACE)"), "(" + _s + ")", "> ");
        _s = _prefs.GetString("Timeout");
        _p.AddEditText("Timeout", _translator.GetText("Timeout (milliseconds)"), "(" + _s + ")", "5000");
        _s = _prefs.GetString("MaxSpot");
        _p.AddEditText("MaxSpot", _translator.GetText("Max number of spots to store"), "(" + _s + ")", "100");
        // The checkbox summaries show the translated Yes text when the option is on.
        _s = _prefs.GetBoolean("DelSpotStart") ? _translator.GetText("Yes") : _translator.GetText("");
        _p.AddCheckBox("DelSpotStart", _translator.GetText("Delete old spots at startup"), "(" + _s + ")", false);
        _s = _prefs.GetBoolean("DelSpotSelStart") ? _translator.GetText("Yes") : _translator.GetText("");
        _p.AddCheckBox("DelSpotSelStart", _translator.GetText("Delete old selected spots at startup"), "(" + _s + ")", false);
        _prefscreen.AddPreferenceCategory(_p);
        // Edited values are stored by the preference screen and read back through _prefs, for
        // example by the resume routine.
        Common.StartActivity(processBA, _prefscreen.CreateIntent());
        return "";
    }

    public static String _btnconnetti_click() throws Exception {
        // The keyboard is hidden first so the message box or options screen is not covered.
        Phone.HideKeyboard(mostCurrent._activity);
        // Without a login the user is told and sent to the options; otherwise the stream service's
        // Connetti sub is called.
        if (_prefs.GetString("Login").length() < 1) {
            Common.MsgboxAsync(BA.ObjectToCharSequence(_translator.GetText("Login not found, check the Options")),
                    BA.ObjectToCharSequence(_translator.GetText("Error")), processBA);
            _btnconfig_click();
        } else {
            Common.CallSubNew(processBA, stream.getObject(), "Connetti");
        }
        return "";
    }

    public static String _btnesci_click() throws Exception {
        // Runs the full exit path of _chiudi_click.
        _chiudi_click();
        return "";
    }

    public static String _btninvia_click() throws Exception {
        String _command = "";
        if (_connected) {
            _command = mostCurrent._textcmd.getText();
            // Commands of one character or less are not sent; nothing is sent while disconnected.
            if (_command.length() > 1) {
                Common.CallSubNew2(processBA, stream.getObject(), "Invia", _command);
                // The handshake step goes back to 0 after each sent command.
                _commandstate = 0;
            }
        }
        return "";
    }

    public static void _btnnewspot_click() throws Exception {
        ResumableSub_btnNewSpot_Click rsub = new ResumableSub_btnNewSpot_Click(null);
        rsub.resume(processBA, null);
    }

    /**
     * Shows the new-spot dialog, checks the entered frequency and DX call, and sends a DX line
     * through _sendspot.
     */
    public static class ResumableSub_btnNewSpot_Click extends BA.ResumableSub {
        public ResumableSub_btnNewSpot_Click(main parent) {
            this.parent = parent;
        }

        main parent;
        double _f = 0;
        Object _sf = null;
        PanelWrapper _pnl = null;
        int _res = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 6;
                        // While disconnected the routine returns without showing the dialog.
                        if (!_connected) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        break;
                    case 6:
                        state = 7;
                        _f = 0;
                        // The dialog is shown async; the routine waits for dialog_ready to get its
                        // panel, then continues at state 23.
                        _sf = main.mostCurrent._spotdialog.ShowAsync(_translator.GetText("Enter spot details"),
                                _translator.GetText("Send"), _translator.GetText("Cancel"), "",
                                main.mostCurrent.activityBA, (Bitmap) Common.Null, true);
                        main.mostCurrent._spotdialog.SetSize(Common.PerXToCurrent(100.0F, main.mostCurrent.activityBA),
                                Common.DipToCurrent(400));
                        Common.WaitFor("dialog_ready", processBA, this, _sf);
                        state = 23;
                        break;
                    case 7:
                        state = 22;
                        if (_res == DialogResponse.POSITIVE) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 10;
                        // parseDouble throws on text that is not a number; the send button is only
                        // enabled by the text handlers for numeric input.
                        _f = Double.parseDouble(main.mostCurrent._edfr.getText());
                        continue;
                    case 10:
                        // A frequency below 1 shows a toast and ends the routine without sending.
                        if (_f < 1.0) {
                            state = 12;
                        } else {
                            state = 14;
                        }
                        continue;
                    case 12:
                        state = 21;
                        Common.ToastMessageShow(BA.ObjectToCharSequence(_translator.GetText("Invalid frequency")), true);
                        continue;
                    case 14:
                        state = 15;
                        continue;
                    case 15:
                        // An empty DX call also ends the routine with a toast.
                        if (main.mostCurrent._eddx.getText().length() < 1) {
                            state = 17;
                        } else {
                            state = 19;
                        }
                        continue;
                    case 17:
                        state = 20;
                        Common.ToastMessageShow(BA.ObjectToCharSequence(_translator.GetText("Invalid Call DX")), true);
                        continue;
                    case 19:
                        state = 20;
                        // The raw frequency text is sent, not the parsed number.
                        _sendspot(main.mostCurrent._eddx.getText(), main.mostCurrent._edfr.getText(),
                                main.mostCurrent._ednote.getText());
                        break;
                    case 20:
                        state = 21;
                        continue;
                    case 21:
                        state = 22;
                        continue;
                    case 22:
                        state = -1;
                        continue;
                    case 23:
                        state = 7;
                        // The panel from dialog_ready gets the InviaSpot layout, which binds
                        // _edfr, _eddx and _ednote.
                        _pnl = (PanelWrapper) result[0];
                        _pnl.LoadLayout("InviaSpot", main.mostCurrent.activityBA);
                        main.mostCurrent._edfr.setHint(_translator.GetText("Frequency"));
                        main.mostCurrent._eddx.setHint(_translator.GetText("Call Dx"));
                        main.mostCurrent._ednote.setHint(_translator.GetText("Notes"));
                        // enabled again by the text change handlers once the input is valid
                        main.mostCurrent._spotdialog.GetButton(DialogResponse.POSITIVE).setEnabled(false);
                        // The routine then waits for dialog_result and continues at state 24,
                        // which stores the button pressed.
                        Common.WaitFor("dialog_result", processBA, this, _sf);
                        state = 24;
                        break;
                    case 24:
                        state = 7;
                        _res = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Empty body; ResumableSub_btnNewSpot_Click receives the panel through its result array.
     */
    public static void _dialog_ready(PanelWrapper _pnl) throws Exception {
    }

    public static void _dialog_result(int _res) throws Exception {
    }

    public static String _btnprivacy_click() throws Exception {
        _openurl("https://www.radio-site.example/dxcluster_privacy.html");
        return "";
    }

    public static String _configurestreamlimits() throws Exception {
        // MaxSpot "100" gives 100 rows and 10 rows to delete; parseDouble throws if the preference
        // is not numeric.
        stream._maxrows = (int) Double.parseDouble(_prefs.GetString("MaxSpot"));
        stream._deleterows = (int) (stream._maxrows / 10.0);
        // For MaxSpot "5", 5/10.0 truncates to 0, so the delete count is raised to 1.
        if (stream._deleterows < 1) {
            stream._deleterows = 1;
        }
        return "";
    }

    public static String _loadfilters() throws Exception {
        String _s = "";
        // Keys are FiltriOr0 to FiltriOr5 and FiltriAnd0 to FiltriAnd5, matching _savefilters and
        // the focus handlers.
        for (int _i = 0; _i <= 5; _i++) {
            _s = "FiltriOr" + BA.NumberToString(_i);
            _filterorvalues[_i] = _prefs.GetString(_s);
            _s = "FiltriAnd" + BA.NumberToString(_i);
            _filterandvalues[_i] = _prefs.GetString(_s);
        }
        mostCurrent._editf1.setText(BA.ObjectToCharSequence(_filterorvalues[0]));
        mostCurrent._editf2.setText(BA.ObjectToCharSequence(_filterorvalues[1]));
        mostCurrent._editf3.setText(BA.ObjectToCharSequence(_filterorvalues[2]));
        mostCurrent._editf4.setText(BA.ObjectToCharSequence(_filterorvalues[3]));
        mostCurrent._editf5.setText(BA.ObjectToCharSequence(_filterorvalues[4]));
        mostCurrent._editf6.setText(BA.ObjectToCharSequence(_filterorvalues[5]));
        mostCurrent._editfa1.setText(BA.ObjectToCharSequence(_filterandvalues[0]));
        mostCurrent._editfa2.setText(BA.ObjectToCharSequence(_filterandvalues[1]));
        mostCurrent._editfa3.setText(BA.ObjectToCharSequence(_filterandvalues[2]));
        mostCurrent._editfa4.setText(BA.ObjectToCharSequence(_filterandvalues[3]));
        mostCurrent._editfa5.setText(BA.ObjectToCharSequence(_filterandvalues[4]));
        mostCurrent._editfa6.setText(BA.ObjectToCharSequence(_filterandvalues[5]));
        // The checkbox is set to true and then to the saved Notifica value.
        mostCurrent._enablenotify.setChecked(true);
        _notifyenabled = _prefs.GetBoolean("Notifica");
        mostCurrent._enablenotify.setChecked(_notifyenabled);
        return "";
    }

    /**
     * Returns a wrapper around the running routine so callers can WaitFor its complete event and
     * read the Boolean result.
     */
    public static Common.ResumableSubWrapper _checkbktremote() throws Exception {
        ResumableSub_CheckBktRemote rsub = new ResumableSub_CheckBktRemote(null);
        rsub.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Checks the companion package step by step and returns false at the first failure: not
     * installed, older than _minbktremoteversion, or exchange folder missing; true otherwise.
     */
    public static class ResumableSub_CheckBktRemote extends BA.ResumableSub {
        public ResumableSub_CheckBktRemote(main parent) {
            this.parent = parent;
        }

        main parent;
        int _v = 0;
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        break;
                    case 0:
                        state = 1;
                        _v = 0;
                        // A version code of 0 means the package was not found.
                        _v = _getbktremoteversioncode();
                        continue;
                    case 1:
                        // not installed
                        state = 8;
                        if (_v == 0) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        // Offers to open the download page and returns false whatever the user
                        // answers.
                        Common.Msgbox2Async(BA.ObjectToCharSequence(_translator.GetText("BktRemote is not installed. Install now?")),
                                BA.ObjectToCharSequence(""), _translator.GetText("Yes"), "", _translator.GetText(""),
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                        (Bitmap) Common.Null), processBA, true);
                        Common.WaitFor("msgbox_result", processBA, this, null);
                        state = 21;
                        break;
                    case 4:
                        state = 7;
                        if (_result == DialogResponse.POSITIVE) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        _openbktremotesite();
                        continue;
                    case 7:
                        state = 8;
                        Common.ReturnFromResumableSub(this, false);
                        break;
                    case 8:
                        // installed but older than required
                        state = 17;
                        // For example a version code of 140 is below 150, so an update is offered
                        // and false is returned.
                        if (_v < _minbktremoteversion) {
                            state = 10;
                        }
                        continue;
                    case 10:
                        state = 11;
                        Common.Msgbox2Async(BA.ObjectToCharSequence(_translator.GetText("BktRemote is out of date. Update now?")),
                                BA.ObjectToCharSequence(""), _translator.GetText("Yes"), "", _translator.GetText(""),
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                        (Bitmap) Common.Null), processBA, true);
                        Common.WaitFor("msgbox_result", processBA, this, null);
                        state = 22;
                        break;
                    case 11:
                        state = 16;
                        if (_result == DialogResponse.POSITIVE) {
                            state = 13;
                        }
                        continue;
                    case 13:
                        state = 16;
                        _openbktremotesite();
                        continue;
                    case 16:
                        state = 17;
                        Common.ReturnFromResumableSub(this, false);
                        break;
                    case 17:
                        state = 20;
                        // Without the exchange folder nothing can be passed to the companion app,
                        // so a message is shown and false returned.
                        if (!File.Exists(File.getDirRootExternal() + "/CalmeVexExchange/", "")) {
                            state = 19;
                        }
                        continue;
                    case 19:
                        state = 20;
                        Common.MsgboxAsync(BA.ObjectToCharSequence(_translator.GetText("BktRemote is not connected to transceiver")),
                                BA.ObjectToCharSequence(""), processBA);
                        Common.ReturnFromResumableSub(this, false);
                        break;
                    case 20:
                        state = -1;
                        // All checks passed.
                        Common.ReturnFromResumableSub(this, true);
                        break;
                    case 21:
                        state = 4;
                        // States 21 and 22 store the message box response and go back to the
                        // matching answer test.
                        _result = (Integer) result[0];
                        continue;
                    case 22:
                        state = 11;
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    public static int _getbktremoteversioncode() throws Exception {
        PackageManagerWrapper _pm = new PackageManagerWrapper();
        // Scans the installed packages and stops at the first whose name contains "bktremote".
        List _pkgs = _pm.GetInstalledPackages();
        int limit = _pkgs.getSize() - 1;
        for (int _i = 0; _i <= limit; _i++) {
            String _s = BA.ObjectToString(_pkgs.Get(_i));
            if (_s.contains("bktremote") && _s.contains("")) {
                // The version code is read for a fixed package name, not for the matched entry.
                return _pm.GetVersionCode("bktremote.iz2bkt");
            }
        }
        // 0 means no matching package was found.
        return 0;
    }

    public static String _chiudi_click() throws Exception {
        int _num = 1;
        // Filters are saved before the services stop and the app exits.
        _savefilters();
        if (_canwriteexternal) {
            File.Delete(File.getDirRootExternal() + "/CalmeVexExchange/", "");
        }
        Common.StopService(processBA, stream.getObject());
        Common.StopService(processBA, srvcheckbktremote.getObject());
        String _v = _prefs.GetString("promo");
        int _stored;
        // An empty promo value counts as 0.
        if (_v.length() < 1) {
            _stored = 0;
        } else {
            _stored = (int) Double.parseDouble(_v);
        }
        // the promo page is shown every few exits, then the counter restarts at 1
        if (_stored < 4 && _stored != 0) {
            // Stored 0 opens the page and stores 1; 1, 2 and 3 become 2, 3 and 4 without it; 4
            // opens the page again and stores 1.
            _num = _stored + 1;
        } else {
            _openurl("https://www.radio-site.example/promo_android.html");
        }
        // _num stays 1 whenever the page was opened.
        _prefs.SetString("promo", BA.NumberToString(_num));
        // Ends the whole process, not just this activity.
        Common.ExitApplication();
        return "";
    }

    public static void _clv1_itemlongclick(int _index, Object _value) throws Exception {
        // Starts the routine that sends the long-tapped spot's frequency to the companion app.
        ResumableSub_clv1_ItemLongClick rsub = new ResumableSub_clv1_ItemLongClick(null, _index, _value);
        rsub.resume(processBA, null);
    }

    /**
     * Empty body; the long-click routines get the Boolean from their result array.
     */
    public static void _complete(boolean _result) throws Exception {
    }

    /**
     * Runs _checkbktremote, waits for its complete event, and on success writes the spot's
     * formatted frequency to CalmeVex.freq in the exchange folder.
     */
    public static class ResumableSub_clv1_ItemLongClick extends BA.ResumableSub {
        public ResumableSub_clv1_ItemLongClick(main parent, int _index, Object _value) {
            this.parent = parent;
            this._index = _index;
            this._value = _value;
        }

        main parent;
        int _index;
        Object _value;
        String _s = "";
        boolean _result = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        _s = "";
                        // The check runs first; state 13 stores its Boolean and state 1 tests it.
                        Common.WaitFor("complete", processBA, this, _checkbktremote());
                        state = 13;
                        break;
                    case 1:
                        state = 6;
                        // When the check fails the routine returns without writing.
                        if (!_result) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        break;
                    case 6:
                        state = 7;
                        // The value is the frequency stored as the row value when the spot was
                        // inserted.
                        _s = BA.ObjectToString(_value);
                        continue;
                    case 7:
                        state = 12;
                        if (_canwriteexternal) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 12;
                        // For a value of "7050.0" the file receives "7050000"; the write is
                        // skipped when external storage is not writable.
                        File.WriteString(File.getDirRootExternal() + "/CalmeVexExchange/", "CalmeVex.freq", _formatfrequency(_s));
                        continue;
                    case 12:
                        state = -1;
                        continue;
                    case 13:
                        state = 1;
                        _result = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    public static void _clvsel_itemlongclick(int _index, Object _value) throws Exception {
        ResumableSub_clvSel_ItemLongClick rsub = new ResumableSub_clvSel_ItemLongClick(null, _index, _value);
        rsub.resume(processBA, null);
    }

    /**
     * Same flow as ResumableSub_clv1_ItemLongClick for a long tap on the selected list.
     */
    public static class ResumableSub_clvSel_ItemLongClick extends BA.ResumableSub {
        public ResumableSub_clvSel_ItemLongClick(main parent, int _index, Object _value) {
            this.parent = parent;
            this._index = _index;
            this._value = _value;
        }

        main parent;
        int _index;
        Object _value;
        String _s = "";
        boolean _result = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        _s = "";
                        Common.WaitFor("complete", processBA, this, _checkbktremote());
                        state = 13;
                        break;
                    case 1:
                        state = 6;
                        if (!_result) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        break;
                    case 6:
                        state = 7;
                        _s = BA.ObjectToString(_value);
                        continue;
                    case 7:
                        state = 12;
                        if (_canwriteexternal) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 12;
                        File.WriteString(File.getDirRootExternal() + "/CalmeVexExchange/", "CalmeVex.freq", _formatfrequency(_s));
                        continue;
                    case 12:
                        state = -1;
                        continue;
                    case 13:
                        state = 1;
                        _result = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    public static String _connesso(boolean _conn) throws Exception {
        // Updates the flag and the button states together so they always match.
        _connected = _conn;
        if (_conn) {
            mostCurrent._btnconnetti.setText(BA.ObjectToCharSequence(_translator.GetText("Disconnect")));
            mostCurrent._btninvia.setEnabled(true);
            mostCurrent._btnnewspot.setEnabled(true);
            // A fresh connection restarts the login handshake at step 0.
            _commandstate = 0;
        } else {
            mostCurrent._btnconnetti.setText(BA.ObjectToCharSequence(_translator.GetText("Connect")));
            mostCurrent._btninvia.setEnabled(false);
            mostCurrent._btnnewspot.setEnabled(false);
        }
        return "";
    }

    // Drops the decimal point, keeps one decimal digit and appends "00"; empty when there is no point
    public static String _formatfrequency(String _f) throws Exception {
        int _p = _f.indexOf(".");
        if (_p == -1) {
            return "";
        } else {
            // "14195.5" gives "14195" + "5" + "00" = "14195500"; digits after the first decimal
            // digit are dropped.
            return _f.substring(0, _p) + _f.substring(_p + 1, _p + 2) + "00";
        }
    }

    public static String _ensuredefaultsettings() throws Exception {
        // Only keys that are blank are written, so values the user set are kept.
        if (_prefs.GetString("IP").equals("")) {
            _prefs.SetString("IP", "dxcluster.example");
        }
        if (_prefs.GetString("Porta").equals("")) {
            _prefs.SetString("Porta", "8000");
        }
        if (_prefs.GetString("Login").equals("")) {
            _prefs.SetString("Login", "");
        }
        if (_prefs.GetString("Password").equals("")) {
            _prefs.SetString("Password", "");
        }
        if (_prefs.GetString("CmdLibero").equals("")) {
            _prefs.SetString("CmdLibero", "");
        }
        if (_prefs.GetString("CmdInfo").equals("")) {
            _prefs.SetString("CmdInfo", "");
        }
        if (_prefs.GetString("CarPrompt").equals("")) {
            _prefs.SetString("CarPrompt", "> ");
        }
        if (_prefs.GetString("CarLogin").equals("")) {
            _prefs.SetString("CarLogin", ": ");
        }
        if (_prefs.GetString("Timeout").equals("")) {
            _prefs.SetString("Timeout", "5000");
        }
        if (_prefs.GetString("MaxSpot").equals("")) {
            _prefs.SetString("MaxSpot", "100");
        }
        return "";
    }

    public static void _default_click() throws Exception {
        ResumableSub_Default_click rsub = new ResumableSub_Default_click(null);
        rsub.resume(processBA, null);
    }

    /**
     * Asks whether to restore defaults; any answer except No clears all preferences, writes the
     * defaults and refreshes the command field.
     */
    public static class ResumableSub_Default_click extends BA.ResumableSub {
        public ResumableSub_Default_click(main parent) {
            this.parent = parent;
        }

        main parent;
        String _s = "";
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        _s = "";
                        _result = 0;
                        // The dialog is not cancelable here, so the user must pick a button.
                        Common.Msgbox2Async(BA.ObjectToCharSequence(_translator.GetText("Restore the default parameters?")),
                                BA.ObjectToCharSequence(_translator.GetText("")), _translator.GetText("Yes"), "",
                                _translator.GetText("No"),
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                        (Bitmap) Common.Null), processBA, false);
                        Common.WaitFor("msgbox_result", processBA, this, null);
                        state = 7;
                        break;
                    case 1:
                        state = 6;
                        // DialogResponse.NEGATIVE returns without changes.
                        if (_result == DialogResponse.NEGATIVE) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        break;
                    case 6:
                        state = -1;
                        // ClearAll also removes saved filters and the notification flag, not only
                        // the connection settings.
                        _prefs.ClearAll();
                        _ensuredefaultsettings();
                        _s = _prefs.GetString("CmdLibero");
                        main.mostCurrent._textcmd.setText(BA.ObjectToCharSequence(_s));
                        continue;
                    case 7:
                        state = 1;
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    public static String _eddx_focuschanged(boolean _hasfocus) throws Exception {
        // The DX call is uppercased when the field loses focus.
        if (!_hasfocus) {
            mostCurrent._eddx.setText(BA.ObjectToCharSequence(mostCurrent._eddx.getText().toUpperCase()));
        }
        return "";
    }

    public static String _eddx_textchanged(String _old, String _new) throws Exception {
        double _d = 0;
        // With no numeric frequency yet the send button stays as it is.
        if (mostCurrent._edfr.getText().length() < 1 || !Common.IsNumber(mostCurrent._edfr.getText())) {
            return "";
        }
        _d = Double.parseDouble(mostCurrent._edfr.getText());
        // The send button is enabled only once the call is not empty and the frequency is above
        // 30; these handlers never disable it again.
        if (_new.length() > 0 && _d > 30) {
            mostCurrent._spotdialog.GetButton(DialogResponse.POSITIVE).setEnabled(true);
        }
        return "";
    }

    public static String _edfr_textchanged(String _old, String _new) throws Exception {
        double _d = 0;
        // Mirror of _eddx_textchanged, checking the new frequency text against the current DX
        // call.
        if (_new.length() < 1 || !Common.IsNumber(_new)) {
            return "";
        }
        _d = Double.parseDouble(_new);
        if (mostCurrent._eddx.getText().length() > 0 && _d > 30) {
            mostCurrent._spotdialog.GetButton(DialogResponse.POSITIVE).setEnabled(true);
        }
        return "";
    }

    public static String _editf1_focuschanged(boolean _hasfocus) throws Exception {
        // On losing focus, non-empty text is uppercased, then stored in the array slot and saved
        // to the preferences at once.
        if (!_hasfocus) {
            if (mostCurrent._editf1.getText().length() > 0) {
                mostCurrent._editf1.setText(BA.ObjectToCharSequence(mostCurrent._editf1.getText().toUpperCase()));
            }
            _filterorvalues[0] = mostCurrent._editf1.getText();
            _prefs.SetString("FiltriOr0", _filterorvalues[0]);
        }
        return "";
    }

    public static String _editf2_focuschanged(boolean _hasfocus) throws Exception {
        if (!_hasfocus) {
            if (mostCurrent._editf2.getText().length() > 0) {
                mostCurrent._editf2.setText(BA.ObjectToCharSequence(mostCurrent._editf2.getText().toUpperCase()));
            }
            _filterorvalues[1] = mostCurrent._editf2.getText();
            _prefs.SetString("FiltriOr1", _filterorvalues[1]);
        }
        return "";
    }

    public static String _editf3_focuschanged(boolean _hasfocus) throws Exception {
        if (!_hasfocus) {
            if (mostCurrent._editf3.getText().length() > 0) {
                mostCurrent._editf3.setText(BA.ObjectToCharSequence(mostCurrent._editf3.getText().toUpperCase()));
            }
            _filterorvalues[2] = mostCurrent._editf3.getText();
            _prefs.SetString("FiltriOr2", _filterorvalues[2]);
        }
        return "";
    }

    public static String _editf4_focuschanged(boolean _hasfocus) throws Exception {
        if (!_hasfocus) {
            if (mostCurrent._editf4.getText().length() > 0) {
                mostCurrent._editf4.setText(BA.ObjectToCharSequence(mostCurrent._editf4.getText().toUpperCase()));
            }
            _filterorvalues[3] = mostCurrent._editf4.getText();
            _prefs.SetString("FiltriOr3", _filterorvalues[3]);
        }
        return "";
    }

    public static String _editf5_focuschanged(boolean _hasfocus) throws Exception {
        if (!_hasfocus) {
            if (mostCurrent._editf5.getText().length() > 0) {
                mostCurrent._editf5.setText(BA.ObjectToCharSequence(mostCurrent._editf5.getText().toUpperCase()));
            }
            _filterorvalues[4] = mostCurrent._editf5.getText();
            _prefs.SetString("FiltriOr4", _filterorvalues[4]);
        }
        return "";
    }

    public static String _editf6_focuschanged(boolean _hasfocus) throws Exception {
        if (!_hasfocus) {
            if (mostCurrent._editf6.getText().length() > 0) {
                mostCurrent._editf6.setText(BA.ObjectToCharSequence(mostCurrent._editf6.getText().toUpperCase()));
            }
            _filterorvalues[5] = mostCurrent._editf6.getText();
            _prefs.SetString("FiltriOr5", _filterorvalues[5]);
        }
        return "";
    }

    /**
     * The AND fields follow the same rule, saving to FiltriAnd0 to FiltriAnd5.
     */
    public static String _editfa1_focuschanged(boolean _hasfocus) throws Exception {
        if (!_hasfocus) {
            if (mostCurrent._editfa1.getText().length() > 0) {
                mostCurrent._editfa1.setText(BA.ObjectToCharSequence(mostCurrent._editfa1.getText().toUpperCase()));
            }
            _filterandvalues[0] = mostCurrent._editfa1.getText();
            _prefs.SetString("FiltriAnd0", _filterandvalues[0]);
        }
        return "";
    }

    public static String _editfa2_focuschanged(boolean _hasfocus) throws Exception {
        if (!_hasfocus) {
            if (mostCurrent._editfa2.getText().length() > 0) {
                mostCurrent._editfa2.setText(BA.ObjectToCharSequence(mostCurrent._editfa2.getText().toUpperCase()));
            }
            _filterandvalues[1] = mostCurrent._editfa2.getText();
            _prefs.SetString("FiltriAnd1", _filterandvalues[1]);
        }
        return "";
    }

    public static String _editfa3_focuschanged(boolean _hasfocus) throws Exception {
        if (!_hasfocus) {
            if (mostCurrent._editfa3.getText().length() > 0) {
                mostCurrent._editfa3.setText(BA.ObjectToCharSequence(mostCurrent._editfa3.getText().toUpperCase()));
            }
            _filterandvalues[2] = mostCurrent._editfa3.getText();
            _prefs.SetString("FiltriAnd2", _filterandvalues[2]);
        }
        return "";
    }

    public static String _editfa4_focuschanged(boolean _hasfocus) throws Exception {
        if (!_hasfocus) {
            if (mostCurrent._editfa4.getText().length() > 0) {
                mostCurrent._editfa4.setText(BA.ObjectToCharSequence(mostCurrent._editfa4.getText().toUpperCase()));
            }
            _filterandvalues[3] = mostCurrent._editfa4.getText();
            _prefs.SetString("FiltriAnd3", _filterandvalues[3]);
        }
        return "";
    }

    public static String _editfa5_focuschanged(boolean _hasfocus) throws Exception {
        if (!_hasfocus) {
            if (mostCurrent._editfa5.getText().length() > 0) {
                mostCurrent._editfa5.setText(BA.ObjectToCharSequence(mostCurrent._editfa5.getText().toUpperCase()));
            }
            _filterandvalues[4] = mostCurrent._editfa5.getText();
            _prefs.SetString("FiltriAnd4", _filterandvalues[4]);
        }
        return "";
    }

    public static String _editfa6_focuschanged(boolean _hasfocus) throws Exception {
        if (!_hasfocus) {
            if (mostCurrent._editfa6.getText().length() > 0) {
                mostCurrent._editfa6.setText(BA.ObjectToCharSequence(mostCurrent._editfa6.getText().toUpperCase()));
            }
            _filterandvalues[5] = mostCurrent._editfa6.getText();
            _prefs.SetString("FiltriAnd5", _filterandvalues[5]);
        }
        return "";
    }

    public static String _enablenotify_checkedchange(boolean _checked) throws Exception {
        // Saved at once, so the choice survives a restart and is read by _loadfilters.
        _prefs.SetBoolean("Notifica", _checked);
        _notifyenabled = _checked;
        return "";
    }

    public static String _errore(String _msg, String _errortype) throws Exception {
        // The error type is shown as the dialog title.
        Common.MsgboxAsync(BA.ObjectToCharSequence(_msg), BA.ObjectToCharSequence(_errortype), processBA);
        return "";
    }

    // Login handshake: answers the login prompt first with the login, then with the password
    public static String _fasi(String _serverreply) throws Exception {
        // The login prompt suffix comes from CarLogin, which defaults to ": ".
        String _loginprompt = _prefs.GetString("CarLogin");
        switch (_commandstate) {
            case 0:
                // Step 0: a reply ending with the prompt gets the login and moves to step 1.
                if (_serverreply.endsWith(_loginprompt)) {
                    String _login = _prefs.GetString("Login");
                    Common.CallSubNew2(processBA, stream.getObject(), "Invia", _login);
                    _commandstate = 1;
                }
                break;
            case 1:
                // Step 1: the next reply ending with the prompt gets the password; from step 2 on
                // replies are ignored.
                if (_serverreply.endsWith(_loginprompt)) {
                    String _password = _prefs.GetString("Password");
                    Common.CallSubNew2(processBA, stream.getObject(), "Invia", _password);
                    _commandstate = 2;
                }
                break;
            default:
                break;
        }
        return "";
    }

    public static String _forum_click() throws Exception {
        Common.StartActivity(processBA, Phone.PhoneIntents.OpenBrowser("https://www.radio-site.example/forum/"));
        return "";
    }

    public static String _globals() throws Exception {
        // Runs once per activity instance before activity_create, replacing every view wrapper
        // with a new, unbound one.
        mostCurrent._btninvia = new ButtonWrapper();
        mostCurrent._btnesci = new ButtonWrapper();
        mostCurrent._textmonitor = new EditTextWrapper();
        mostCurrent._btnconnetti = new ButtonWrapper();
        mostCurrent._clv1 = new customlistview();
        mostCurrent._clvsel = new customlistview();
        mostCurrent._tabhost1 = new TabHostWrapper();
        mostCurrent._tabhostextras = new TabHostExtras();
        mostCurrent._textcmd = new EditTextWrapper();
        mostCurrent._btnclearspot = new ButtonWrapper();
        mostCurrent._btnclearspotsel = new ButtonWrapper();
        mostCurrent._editf1 = new EditTextWrapper();
        mostCurrent._lblf1 = new LabelWrapper();
        mostCurrent._editf2 = new EditTextWrapper();
        mostCurrent._editf3 = new EditTextWrapper();
        mostCurrent._editf4 = new EditTextWrapper();
        mostCurrent._editf5 = new EditTextWrapper();
        mostCurrent._editf6 = new EditTextWrapper();
        mostCurrent._editfa1 = new EditTextWrapper();
        mostCurrent._lblf2 = new LabelWrapper();
        mostCurrent._editfa2 = new EditTextWrapper();
        mostCurrent._editfa3 = new EditTextWrapper();
        mostCurrent._editfa4 = new EditTextWrapper();
        mostCurrent._editfa5 = new EditTextWrapper();
        mostCurrent._editfa6 = new EditTextWrapper();
        _savedlistcolor = 0;
        mostCurrent._enablenotify = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._lblnrselected = new LabelWrapper();
        mostCurrent._lblnrspots = new LabelWrapper();
        mostCurrent._btnnewspot = new ButtonWrapper();
        mostCurrent._spotdialog = new InputDialog.CustomLayoutDialog();
        mostCurrent._eddx = new EditTextWrapper();
        mostCurrent._edfr = new EditTextWrapper();
        mostCurrent._ednote = new EditTextWrapper();
        mostCurrent._lblcomando = new LabelWrapper();
        mostCurrent._filtersscroll = new ScrollViewWrapper();
        mostCurrent._phone = new Phone();
        mostCurrent._lblspotmain = new LabelWrapper();
        mostCurrent._notifysound = new MediaPlayerWrapper();
        return "";
    }

    public static String _sendspot(String _dxcall, String _frequenza, String _note) throws Exception {
        if (_connected) {
            // Builds a line such as "DX <call> 14025.0 <note>" and sends it only while connected.
            String _line = "DX " + _dxcall + " " + _frequenza + " " + _note;
            Common.CallSubNew2(processBA, stream.getObject(), "Invia", _line);
            // Sending resets the handshake step, as _btninvia_click does.
            _commandstate = 0;
        }
        return "";
    }

    public static String _openurl(String _url) throws Exception {
        IntentWrapper _it = new IntentWrapper();
        // Opens the address with a standard VIEW intent.
        _it.Initialize("android.intent.action.VIEW", _url);
        Common.StartActivity(processBA, _it.getObject());
        return "";
    }

    public static String _applytranslations() throws Exception {
        // Sets the title, button texts and label texts through _translator; activity_create calls
        // it before appending the version to the title.
        mostCurrent._activity.setTitle(BA.ObjectToCharSequence(_translator.GetText("")));
        mostCurrent._btninvia.setText(BA.ObjectToCharSequence(_translator.GetText("Send")));
        mostCurrent._btnesci.setText(BA.ObjectToCharSequence(_translator.GetText("Exit")));
        mostCurrent._btnconnetti.setText(BA.ObjectToCharSequence(_translator.GetText("Connect")));
        mostCurrent._btnclearspot.setText(BA.ObjectToCharSequence(_translator.GetText("Delete")));
        mostCurrent._btnclearspotsel.setText(BA.ObjectToCharSequence(_translator.GetText("Delete")));
        mostCurrent._lblf1.setText(BA.ObjectToCharSequence(_translator.GetText("Select spots with these DX Call (even partial):")));
        mostCurrent._lblf2.setText(BA.ObjectToCharSequence(_translator.GetText("Select spots with these comments (even partial):")));
        mostCurrent._enablenotify.setText(BA.ObjectToCharSequence(_translator.GetText("Sound notification enabled")));
        mostCurrent._lblspotmain.setText(BA.ObjectToCharSequence(_translator.GetText("Long tap on the spot to send to BktRemote")));
        mostCurrent._btnnewspot.setText(BA.ObjectToCharSequence(_translator.GetText("New Spot")));
        mostCurrent._lblcomando.setText(BA.ObjectToCharSequence(_translator.GetText("Command")));
        return "";
    }

    public static void _monitorappend(String _s) throws Exception {
        // Starts the append routine; it updates the text box synchronously before its Sleep.
        ResumableSub_MonitorAppend rsub = new ResumableSub_MonitorAppend(null, _s);
        rsub.resume(processBA, null);
    }

    public static class ResumableSub_MonitorAppend extends BA.ResumableSub {
        public ResumableSub_MonitorAppend(main parent, String _s) {
            this.parent = parent;
            this._s = _s;
        }

        main parent;
        String _s;
        int _i = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        // The whole accumulated text is written back each time.
                        _monitortext = _monitortext + _s;
                        main.mostCurrent._textmonitor.setText(BA.ObjectToCharSequence(_monitortext));
                        _i = 0;
                        _i = main.mostCurrent._textmonitor.getText().length();
                        continue;
                    case 1:
                        state = 4;
                        // For more than 10 characters the selection moves to the end so the box
                        // shows the newest output.
                        if (_i > 10) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        // move the cursor to the end so the monitor scrolls down
                        state = 4;
                        main.mostCurrent._textmonitor.setSelectionStart(_i);
                        continue;
                    case 4:
                        state = -1;
                        // Sleep(0) lets the UI process the change before the routine ends.
                        Common.Sleep(main.mostCurrent.activityBA, this, 0);
                        state = 5;
                        break;
                    case 5:
                        state = -1;
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    public static String _mwadi_adclosed() throws Exception {
        return "";
    }

    /**
     * Only logs the failure code.
     */
    public static String _mwadi_adfailedtoload(String _code) throws Exception {
        Common.LogImpl("", "Caricamento Ads Interstitial fallito: " + _code, 0);
        return "";
    }

    public static String _notifica(String _s) throws Exception {
        Common.ToastMessageShow(BA.ObjectToCharSequence(_s), true);
        // The sound is reloaded from assets before every play.
        mostCurrent._notifysound.Load(File.getDirAssets(), "spot.mp3");
        mostCurrent._notifysound.Play();
        return "";
    }

    public static void initializeProcessGlobals() {
        // Process globals for main and both services run once per process.
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                _process_globals();
                stream._process_globals();
                srvcheckbktremote._process_globals();
            } catch (Exception e) {
                // Checked exceptions are rethrown unchecked, since this method cannot throw them.
                throw new RuntimeException(e);
            }
        }
    }

    public static String _process_globals() throws Exception {
        // Version codes below 150 count as out of date in _checkbktremote.
        _minbktremoteversion = 150;
        _settingsdbfilename = "";
        // The file names come from xorDecode, which needs BA.packageName and the application
        // context to be set.
        _settingsdbfilename = xorDecode(new byte[]{}, 576079);
        _spotdbfilename = "";
        _spotdbfilename = xorDecode(new byte[]{}, 510873);
        _savedtabindex = 0;
        _connected = false;
        _spotfrequency = "";
        _spotfrom = "";
        _spotdx = "";
        _spotnote = "";
        _spotcountry = "";
        _spotutc = "";
        _resources = new AndroidResources();
        _prefs = new preferenceactivity.PreferenceManager();
        _prefscreen = new preferenceactivity.PreferenceScreenWrapper();
        _monitortext = "";
        _sdkversion = 0;
        _locale = new AHLocale();
        _translator = new AHTranslator();
        _spotdb = new SQL();
        _settingsdb = new SQL();
        // Filter arrays are filled so no slot is null before _loadfilters reads the preferences.
        _filterorvalues = new String[6];
        Arrays.fill(_filterorvalues, "");
        _filterandvalues = new String[6];
        Arrays.fill(_filterandvalues, "");
        _notifyenabled = false;
        _backgroundbitmap = new CanvasWrapper.BitmapWrapper();
        _iswidescreen = false;
        _commandstate = 0;
        _canwriteexternal = false;
        return "";
    }

    // XORs the bytes with the package name, version name, version code and a key derived from the code
    public static String xorDecode(byte[] _b, int _code) throws Exception {
        // For code 576079: 576079 / 2 = 288039 by integer division, plus 286208 gives 574247,
        // whose bytes are 0x00 0x08 0xC3 0x27.
        int key = _code / 2 + 286208;
        // The package name, version name and low byte of the version code are read once and
        // cached.
        if (xorKeys == null) {
            xorKeys = new byte[4][];
            xorKeys[0] = BA.packageName.getBytes("UTF8");
            xorKeys[1] = BA.applicationContext.getPackageManager().getPackageInfo(BA.packageName, 0).versionName
                    .getBytes("UTF8");
            if (xorKeys[1].length == 0) {
                xorKeys[1] = "".getBytes("UTF8");
            }
            // Only the low byte of the version code is kept by the cast.
            xorKeys[2] = new byte[]{(byte) BA.applicationContext.getPackageManager()
                    .getPackageInfo(BA.packageName, 0).versionCode};
        }
        // Big-endian bytes of the key, rebuilt on every call because the key depends on the code.
        xorKeys[3] = new byte[]{(byte) (key >>> 24), (byte) (key >>> 16), (byte) (key >>> 8), (byte) key};
        for (int j = 0; j < 4; j++) {
            try {
                for (int i = 0; i < _b.length; i++) {
                    // Each key is applied in turn, cycling through its bytes by i modulo its
                    // length; the input array is changed in place.
                    _b[i] ^= xorKeys[j][i % xorKeys[j].length];
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // The result is read as UTF-8.
        return new String(_b, "UTF8");
    }

    public static String _savefilters() throws Exception {
        String _s = "";
        // Reads all twelve fields into the arrays, then writes every slot to its preference key.
        _filterorvalues[0] = mostCurrent._editf1.getText();
        _filterorvalues[1] = mostCurrent._editf2.getText();
        _filterorvalues[2] = mostCurrent._editf3.getText();
        _filterorvalues[3] = mostCurrent._editf4.getText();
        _filterorvalues[4] = mostCurrent._editf5.getText();
        _filterorvalues[5] = mostCurrent._editf6.getText();
        _filterandvalues[0] = mostCurrent._editfa1.getText();
        _filterandvalues[1] = mostCurrent._editfa2.getText();
        _filterandvalues[2] = mostCurrent._editfa3.getText();
        _filterandvalues[3] = mostCurrent._editfa4.getText();
        _filterandvalues[4] = mostCurrent._editfa5.getText();
        _filterandvalues[5] = mostCurrent._editfa6.getText();
        // Same key names as _loadfilters, so a save followed by a load gives back the same values.
        for (int _i = 0; _i <= 5; _i++) {
            _s = "FiltriOr" + BA.NumberToString(_i);
            _prefs.SetString(_s, _filterorvalues[_i]);
            _s = "FiltriAnd" + BA.NumberToString(_i);
            _prefs.SetString(_s, _filterandvalues[_i]);
        }
        return "";
    }

    public static String _tabhost1_tabchanged() throws Exception {
        // The keyboard is hidden and filters saved on every tab change, so edits on the filters
        // tab are not lost.
        Phone.HideKeyboard(mostCurrent._activity);
        _savefilters();
        // The spot hint label shows only on tabs 1 and 2, the two spot lists; it is hidden on the
        // monitor tab 0 and the filters tab 3.
        if (mostCurrent._tabhost1.getCurrentTab() != 0 && mostCurrent._tabhost1.getCurrentTab() != 3) {
            mostCurrent._lblspotmain.setVisible(true);
        } else {
            mostCurrent._lblspotmain.setVisible(false);
        }
        return "";
    }
}
