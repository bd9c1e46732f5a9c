package com.skplanet.fido.uaf.tidclient.combolib.crypto;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.common.internal.util.SignatureHasher;
import com.skplanet.fido.uaf.tidclient.combolib.codec.StringCodec;

import java.nio.charset.Charset;

/**
 * User names in the form the library keeps them (StringCodec) and as a hash: base64url of their
 * SHA-256 (SignatureHasher's).
 */
public class CryptoUtil {

    public static String encode(String text) {
        return StringCodec.encode(text);
    }

    public static String decode(String encoded) {
        return StringCodec.decode(encoded);
    }

    public static String hash(String text) {
        return SignatureHasher.hash(text.getBytes(Charset.forName("UTF-8")));
    }
}
