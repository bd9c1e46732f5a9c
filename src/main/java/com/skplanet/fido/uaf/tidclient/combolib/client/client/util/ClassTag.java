/*
 * Gives each class's simple name as its log tag; tag and of only forward to getTag, and logIntent
 * logs an intent under that tag through AuthLogger.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.client.util;

import android.content.Intent;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.common.internal.util.AuthLogger;

/**
 * Log tags from class names, and an intent's content in the log.
 */
public class ClassTag {

    /**
     * A nested class's tag is its own simple name, without the enclosing class's name.
     */
    public static String getTag(Class<?> type) {
        return type.getSimpleName();
    }

    public static String tag(Class<?> type) {
        return getTag(type);
    }

    public static String of(Class<?> type) {
        return getTag(type);
    }

    public static void logIntent(Class<?> type, Intent intent) {
        AuthLogger.logIntent(getTag(type), intent);
    }
}
