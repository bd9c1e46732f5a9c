package com.skplanet.fido.uaf.tidclient.combolib.crypto;

import android.util.Base64;

import com.skplanet.fido.uaf.tidclient.combolib.codec.StringCodec;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * User names in the form the library keeps them (StringCodec) and as a hash: base64url of their
 * SHA-256.
 */
public class CryptoUtil {

    public static String encode(String text) {
        return StringCodec.encode(text);
    }

    public static String decode(String encoded) {
        return StringCodec.decode(encoded);
    }

    public static String hash(String text) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8"))),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
