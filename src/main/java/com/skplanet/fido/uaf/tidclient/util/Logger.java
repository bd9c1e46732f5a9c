/*
 * Logs through android.util.Log behind one static switch, logEnabled, which every caller in the
 * process shares and which starts off. Overloads without a tag use "FIDO", and the short names (d,
 * info, warning, e) only forward to the longer ones, so each level checks the switch in one place.
 * Each message goes through String.valueOf, so a null message is logged as the text "null".
 */
package com.skplanet.fido.uaf.tidclient.util;

import android.content.Intent;
import android.util.Log;

/**
 * The FIDO library's log: android.util.Log under the caller's tag, written only while enabled
 * (RpClient.setLogEnable). Errors are always written.
 */
public class Logger {
    private static final String TAG = "FIDO";
    private static boolean logEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Returns the switch itself; no log lines are kept here.
     */
    public static boolean getLogs() {
        return logEnabled;
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (logEnabled) Log.i(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        if (logEnabled) Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void verbose(String tag, String message) {
        if (logEnabled) Log.v(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        log(tag, message);
    }

    public static void info(String message) {
        log(TAG, message);
    }

    /**
     * Log.d also writes the throwable's stack trace after the message.
     */
    public static void debug(String message, Throwable throwable) {
        if (logEnabled) Log.d(TAG, String.valueOf(message), throwable);
    }

    /**
     * An intent that a screen received, with its extras.
     */
    public static void logIntent(String tag, Intent intent) {
        // A null intent is logged as "null"; otherwise the intent and its extras bundle are
        // printed on one line.
        if (logEnabled) Log.i(tag, intent == null ? "null" : intent + " " + intent.getExtras());
    }

    public static void warn(String tag, String message) {
        if (logEnabled) Log.w(tag, String.valueOf(message));
    }

    public static void warning(String tag, String message) {
        warn(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }
}
