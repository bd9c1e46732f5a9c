/*
 * Encrypts a token string with an AES key kept in the Android Keystore under a given alias,
 * creating the key on first use. getOrCreateSecretKey loads the keystore, then either generates a
 * GCM key without padding or reads the existing entry, and wraps the key in AesSecretKeyHolder;
 * any failure there is logged and yields null. encrypt asks for that holder, runs the cipher and
 * returns URL-safe Base64, or an empty string when no key could be obtained.
 */
package com.skt.tid.utils.keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.skt.tid.exception.WrappedThrowableException
import com.skt.tid.utils.Debug
import java.security.GeneralSecurityException
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator

internal class KeyStoreEncryptor(
    private val keyStoreAlias: String
) {

    /**
     * 키스토어의 키를 가져오거나 새로 키를 생성한다.
     */
    fun getOrCreateSecretKey(): AesSecretKeyHolder? {
        var secretKey: AesSecretKeyHolder? = null
        var keyStore: KeyStore? = null

        try {
            // load(null) is required before the keystore can be queried; if it throws, keyStore
            // stays null and the key lookup below is skipped.
            keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        } catch (e: Exception) {
            Debug.e("EncryptionCipher", e.message)
        }

        keyStore?.run {
            try {
                if (!containsAlias(keyStoreAlias)) {
                    val keyGenerator = KeyGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES,
                        "AndroidKeyStore"
                    )
                    val keyGenParameterSpec = KeyGenParameterSpec.Builder(
                        keyStoreAlias,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    ).apply {
                        setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        // Disabling randomized encryption lets the holder supply its own IV to
                        // cipher.init in encrypt mode; with it required, the keystore refuses a
                        // caller-supplied IV.
                        setRandomizedEncryptionRequired(false)
                    }.build()

                    keyGenerator.init(keyGenParameterSpec)

                    secretKey = AesSecretKeyHolder(keyGenerator.generateKey())
                } else {
                    val keyEntry = getEntry(keyStoreAlias, null) as KeyStore.SecretKeyEntry
                    secretKey = AesSecretKeyHolder(keyEntry.secretKey)
                }
            } catch (e: Exception) {
                Debug.e("EncryptionKeyGenerator", e.message)
            }
        }

        return secretKey
    }

    /**
     * 성공 응답 데이터를 키스토어 키를 이용하여 암호화
     *
     * @param token 토큰(String)
     * @return 암호화된 토큰
     */
    fun encrypt(token: String): String {
        getOrCreateSecretKey()?.let { secretKey ->
            try {
                return secretKey.createCipher(Cipher.ENCRYPT_MODE).run {
                    Base64.encodeToString(
                        doFinal(token.toByteArray()),
                        Base64.URL_SAFE
                    )
                }
            } catch (e: GeneralSecurityException) {
                Debug.exception(e)
                // Cipher failures reach the caller wrapped, unlike key lookup failures, which only
                // make encrypt return an empty string.
                throw WrappedThrowableException(e)
            }
        } ?: run {
            return ""
        }
    }

}
