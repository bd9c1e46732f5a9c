package com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * The digest that names a key handle's key: the first length bytes of the key handle's SHA-256.
 * In base64url it is the key's alias in the key store and its KeyID.
 */
public class KeyHandleDigest {
    private final byte[] bytes;

    public KeyHandleDigest(byte[] keyHandle, int length) {
        try {
            bytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(keyHandle), length);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] getBytes() {
        return bytes;
    }
}
