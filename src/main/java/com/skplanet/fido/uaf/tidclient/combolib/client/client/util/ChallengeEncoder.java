package com.skplanet.fido.uaf.tidclient.combolib.client.client.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * The final challenge (fcParams): base64url of the FinalChallengeParams JSON, without padding.
 */
public class ChallengeEncoder {

    public static String encode(String finalChallengeParamsJson) throws UnsupportedEncodingException {
        return Base64.encodeToString(finalChallengeParamsJson.getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
