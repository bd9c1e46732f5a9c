/*
 * Returns the AES key stored under an alias, generating and storing it in the given keystore the
 * first time the alias is missing. A null keystore returns null. Any exception during lookup or
 * generation is logged and also returns null, so callers only ever see a key or null.
 */
package com.weldano.tid.sdk.utils.keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.app.jni.NEJni
import com.weldano.tid.sdk.utils.Debug
import java.security.KeyStore
import javax.crypto.KeyGenerator

internal object EncryptionKeyGenerator {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var ANDROID_KEY_STORE: String

    fun generateSecretKey(alias: String, keyStore: KeyStore?): SecurityKey? {
        if(keyStore == null)
            return null

        try {
            val securityKey: SecurityKey
            if (!keyStore.containsAlias(alias)) {
                val keyGenerator: KeyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES
                    , NEJni.callProcess("")
                )

                val keyGenParameterSpecBuilder = KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )

                keyGenParameterSpecBuilder.setBlockModes(NEJni.callProcess(""))
                keyGenParameterSpecBuilder.setEncryptionPaddings(NEJni.callProcess(""))
                // With randomized encryption required, the keystore rejects caller-supplied IVs
                // when encrypting, so encrypt ciphers must let the key pick the IV.
                keyGenParameterSpecBuilder.setRandomizedEncryptionRequired(true)
                keyGenerator.init(keyGenParameterSpecBuilder.build())
                securityKey = SecurityKey(keyGenerator.generateKey())

                return securityKey
            } else {
                // If the alias holds an entry that is not a secret key, the cast throws
                // ClassCastException, and the catch below turns that into null.
                val secretKeyEntry: KeyStore.SecretKeyEntry = keyStore.getEntry(alias,  null) as KeyStore.SecretKeyEntry
                securityKey = SecurityKey(secretKeyEntry.secretKey)
                return securityKey
            }
        } catch (e: Exception) {
            Debug.e(NEJni.callProcess(""), e.message)
            return null
        }
    }
}
