package com.skplanet.fido.uaf.tidclient.combolib.authenticator.common.internal.util;

import android.content.Intent;

import com.skplanet.fido.uaf.tidclient.util.Logger;

/**
 * An intent of the ASM and its extras in the log (the library's Logger.logIntent).
 */
public class AuthLogger {

    public static void logIntent(String tag, Intent intent) {
        Logger.logIntent(tag, intent);
    }
}
