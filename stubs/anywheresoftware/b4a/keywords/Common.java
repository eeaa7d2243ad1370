// Stand-in for the Basic4Android runtime's Common keywords: sub calls between modules, dialogs,
// resumable subs (WaitFor, Sleep, ReturnFromResumableSub), services, activities and units.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Common {
    public static final boolean True = true, False = false;
    public static final Object Null = null;
    public static float Density = 1;
    public static anywheresoftware.b4a.objects.streams.File File;

    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }

    public static class DateTime {
        private static final SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss"), date = new SimpleDateFormat("MM/dd/yyyy");

        public static long getNow() {
            return System.currentTimeMillis();
        }

        public static void SetTimeZone(double hours) {
            TimeZone tz = TimeZone.getTimeZone("GMT");
            tz.setRawOffset((int) (hours * 3600000));
            time.setTimeZone(tz);
            date.setTimeZone(tz);
        }

        public static void setTimeFormat(String pattern) {
            time.applyPattern(pattern);
        }

        public static void setDateFormat(String pattern) {
            date.applyPattern(pattern);
        }

        public static String Time(long ticks) {
            return time.format(new Date(ticks));
        }

        public static String Date(long ticks) {
            return date.format(new Date(ticks));
        }
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) throws Exception {
        return new String(data, start, length, charset);
    }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * This stub ignores the id and the color and logs only the text, unlike B4A, where LogColor
     * shows the text in the IDE's log in that color.
     */
    public static void LogImpl(String id, String text, int color) {
        BA.LogInfo(text);
    }

    public static Exception LastException(BA ba) {
        return ba.getLastException();
    }

    /** Calls a sub of another module; nothing happens while that module is paused or not running. */
    public static Object CallSubNew(BA ba, Object component, String sub) throws Exception {
        return CallSubNew3(ba, component, sub, null, null, 0);
    }

    public static Object CallSubNew2(BA ba, Object component, String sub, Object arg) throws Exception {
        return CallSubNew3(ba, component, sub, arg, null, 1);
    }

    public static Object CallSubNew3(BA ba, Object component, String sub, Object arg1, Object arg2) throws Exception {
        return CallSubNew3(ba, component, sub, arg1, arg2, 2);
    }

    private static Object CallSubNew3(BA ba, Object component, String sub, Object arg1, Object arg2, int count) throws Exception {
        Class<?> module = component instanceof Class ? (Class<?>) component : component.getClass();
        BA target = (BA) module.getField("processBA").get(null);
        if (target == null || target.isActivityPaused())
            return "";
        Object[] args = java.util.Arrays.copyOf(new Object[] {arg1, arg2}, count);
        return target.raiseEvent2(null, false, sub, false, args);
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
        if (sender instanceof AbsObjectWrapper)
            sender = ((AbsObjectWrapper<?>) sender).getObject();
        BA.waiting.add(new Object[] {event.toLowerCase(BA.cul), sub, sender, ba});
    }

    public static void Sleep(BA ba, BA.ResumableSub sub, int milliseconds) {
        BA.handler.postDelayed(() -> {
            try {
                sub.resume(ba, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, milliseconds);
    }

    /** Hands the result to the sub waiting for "complete", once the caller has started waiting. */
    public static void ReturnFromResumableSub(BA.ResumableSub sub, Object value) {
        BA.handler.post(() -> BA.resumeWaiting("complete", sub, new Object[] {value}));
    }

    public static void MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
        Msgbox2Async(message, title, "OK", "", "", null, ba, true);
    }

    /** Shows the dialog on the visible activity and raises msgbox_result with the DialogResponse value. */
    public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel, String negative,
            CanvasWrapper.BitmapWrapper icon, BA ba, boolean cancelable) {
        BA activityBA = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        AlertDialog.Builder b = new AlertDialog.Builder(activityBA == null ? ba.context : activityBA.context)
                .setMessage(message).setTitle(title).setCancelable(cancelable);
        AlertDialog[] dialog = new AlertDialog[1];
        android.content.DialogInterface.OnClickListener click = (d, which) -> ba.raiseEvent(dialog[0], "msgbox_result", which);
        Msgbox.buttons(b, positive, cancel, negative, click);
        b.setOnCancelListener(d -> ba.raiseEvent(dialog[0], "msgbox_result", anywheresoftware.b4a.keywords.constants.DialogResponse.CANCEL));
        dialog[0] = b.show();
        Msgbox.visible = dialog[0];
        return dialog[0];
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * This stub accepts only an Intent, and any other argument fails the cast, unlike B4A's
     * StartActivity, which also takes an activity module or its name.
     */
    public static void StartActivity(BA ba, Object intent) {
        Intent i = (Intent) intent;
        if (!(ba.context instanceof android.app.Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ba.context.startActivity(i);
    }

    /**
     * This stub needs the service module's class, and a service name fails the cast, unlike B4A's
     * StartService, which also takes the name.
     */
    public static void StartService(BA ba, Object service) {
        ba.context.startService(new Intent(ba.context, (Class<?>) service));
    }

    /**
     * As with StartService, only a module class works in this stub, while B4A also accepts the
     * service's name.
     */
    public static void StopService(BA ba, Object service) {
        ba.context.stopService(new Intent(ba.context, (Class<?>) service));
    }

    /** Ends the app by finishing its activity; the process (here the JVM) stays. */
    public static void ExitApplication() {
        android.app.Activity a = BA.lastActivity == null ? null : BA.lastActivity.get();
        if (a != null)
            a.finish();
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getWidth() * percent / 100);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getHeight() * percent / 100);
    }

    public static int DipToCurrent(int dips) {
        return Math.round(dips * Density);
    }
}
