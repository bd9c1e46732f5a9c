package com.skplanet.fido.uaf.tidclient.combolib.authenticator.storage.keys;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

/**
 * The authenticator's keys: P-256 signing key pairs in the device's key store, each under its
 * KeyID (base64url of its KeyHandleDigest) as the alias. A fingerprint authenticator's keys sign
 * only after the fingerprint unlocks them.
 */
public class KeyRegistry {
    private static final String KEY_STORE = "AndroidKeyStore";

    public static KeyPair createKey(String keyId, boolean fingerprint) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, KEY_STORE);
        generator.initialize(new KeyGenParameterSpec.Builder(keyId, KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setUserAuthenticationRequired(fingerprint)
                .build());
        return generator.generateKeyPair();
    }

    /**
     * A Signature ready to sign with the key, or null when the key store holds no such key.
     */
    public static Signature getSignature(String keyId) throws GeneralSecurityException, IOException {
        PrivateKey key = (PrivateKey) keyStore().getKey(keyId, null);
        if (key == null) return null;
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(key);
        return signature;
    }

    /**
     * The alias of the authenticator's key with this KeyID, or null when it has none.
     */
    public static String findKey(String aaid, String keyId) {
        try {
            return keyId != null && keyStore().containsAlias(keyId) ? keyId : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void removeKey(String alias) {
        try {
            if (alias != null) keyStore().deleteEntry(alias);
        } catch (Exception e) {
            // the key is gone either way
        }
    }

    private static KeyStore keyStore() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        return keyStore;
    }
}
