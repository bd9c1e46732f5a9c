package com.skplanet.fido.uaf.tidclient.combolib.codec;

import android.util.Base64;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants;

import java.nio.charset.Charset;

/**
 * The form in which the FIDO library keeps user names: base64url of the UTF-8 text, without
 * padding.
 */
public class StringCodec {
    private static final int FLAGS = CommonConstants.BASE64_FLAG;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        return text == null ? null : Base64.encodeToString(text.getBytes(UTF_8), FLAGS);
    }

    public static String decode(String encoded) {
        return encoded == null ? null : new String(Base64.decode(encoded, FLAGS), UTF_8);
    }
}
