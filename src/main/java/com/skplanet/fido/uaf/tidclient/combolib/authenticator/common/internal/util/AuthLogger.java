package com.skplanet.fido.uaf.tidclient.combolib.authenticator.common.internal.util;

import android.content.Intent;
import android.os.Bundle;

import com.skplanet.fido.uaf.tidclient.util.Logger;

/**
 * An intent of the ASM and its extras in the log.
 */
public class AuthLogger {

    public static void logIntent(String tag, Intent intent) {
        if (intent == null) return;
        Logger.debug(tag, intent.toString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) Logger.debug(tag, key + " = " + extras.get(key));
        }
    }
}
