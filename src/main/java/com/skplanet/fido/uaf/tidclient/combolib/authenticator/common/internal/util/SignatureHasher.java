package com.skplanet.fido.uaf.tidclient.combolib.authenticator.common.internal.util;

import android.util.Base64;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A caller's ID for the ASM: base64url of the SHA-256 of its signing certificate.
 */
public class SignatureHasher {

    public static String hash(byte[] certificate) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(certificate), CommonConstants.BASE64_FLAG);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
