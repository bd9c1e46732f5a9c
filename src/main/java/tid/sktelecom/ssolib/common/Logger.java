package tid.sktelecom.ssolib.common;

import android.util.Log;

/**
 * The SDK's log. Nothing is written until setEnable(true); the event and session records, which
 * the SDK writes at each call and each sync, go to the same log under their own prefix.
 */
public class Logger {

    private static final String TAG = "SSOLib";
    private static boolean enabled = false;
    private static boolean releaseMode = false;

    public static void setEnable(Boolean enable) {
        enabled = enable != null && enable;
    }

    public static void setReleaseMode(boolean release) {
        releaseMode = release;
    }

    public static void init() {
        debug("SSO log " + (enabled ? "on" : "off") + (releaseMode ? ", release" : ""));
    }

    public static String getTag() {
        return TAG;
    }

    public static void debug(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String msg) {
        write(Log.WARN, TAG, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void warning(String msg) {
        write(Log.WARN, TAG, msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logError(String msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void logError(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logException(String msg) {
        write(Log.ERROR, TAG, msg);
    }

    /**
     * One record of the SDK's use: a session prefix, what ran (an SDK call, an API call, a sync),
     * its outcome, the app, and the details (the path and the milliseconds it took, ...).
     */
    public static void logEvent(String prefix, String type, String outcome, String app, String detail) {
        write(Log.INFO, TAG, prefix + " " + type + " " + outcome + " " + app + " " + detail);
    }

    public static void logSession(String prefix, String type, String outcome, String app, String detail) {
        logEvent(prefix, type, outcome, app, detail);
    }

    private static void write(int priority, String tag, String msg) {
        if (enabled && msg != null) {
            Log.println(priority, tag, msg);
        }
    }
}
