/*
 * Encrypts and decrypts token strings with a keystore key named by the alias given at
 * construction. Each call loads a new KeyStore and asks EncryptionKeyGenerator for the key, which
 * creates it on first use, then hands the string to SecurityKey. If no key can be obtained, the
 * result is an empty string rather than an exception.
 */
package com.weldano.tid.sdk.utils.keystore

import com.app.jni.NEJni
import com.weldano.tid.sdk.utils.Debug
import java.security.KeyStore

internal class EncryptionCipher(
    keyStoreAlias: String) {

    companion object

    private val keyAlias: String = keyStoreAlias

    private fun loadKeyStore(): KeyStore? {
        var keyStore: KeyStore? = null
        try {
            keyStore = KeyStore.getInstance(NEJni.callProcess(""))
            // If load fails after getInstance succeeds, the unloaded instance is still returned,
            // and the generator's lookup on it fails into a null key.
            keyStore.load(null)
        } catch (e: Exception) {
            Debug.e(NEJni.callProcess(""), e.message)
        }

        return keyStore
    }

    private fun loadSecurityKey() : SecurityKey? {
        return EncryptionKeyGenerator.generateSecretKey(keyAlias, loadKeyStore())
    }

    fun decrypt(token: String): String {
        loadSecurityKey()?.let {
            // A null from SecurityKey also becomes an empty string, but its TidDecryptException or
            // TidEncryptException still propagates to the caller.
            return it.decrypt(token) ?: ""
        }

        return ""
    }

    fun encrypt(token: String): String {
        loadSecurityKey()?.let {
            return it.encrypt(token) ?: ""
        }

        return ""
    }
}
