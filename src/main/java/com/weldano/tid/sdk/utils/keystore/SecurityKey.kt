/*
 * Encrypts and decrypts strings under one secret key using GCM parameters, with URL-safe Base64 as
 * the text form. On encryption the cipher picks the IV, and the output is that IV followed by the
 * ciphertext. Decryption first reads the leading GCM_IV_LENGTH bytes as the IV and, if that fails,
 * retries the whole buffer through createCipher. Null input gives an empty string, and security
 * failures are logged and rethrown as Tid exceptions.
 */
package com.weldano.tid.sdk.utils.keystore

import android.util.Base64
import com.app.jni.NEJni
import com.weldano.tid.sdk.exception.TidDecryptException
import com.weldano.tid.sdk.exception.TidEncryptException
import com.weldano.tid.sdk.utils.Debug
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

internal class SecurityKey(
    private var secretKey: SecretKey?
) {

    companion object {
        /**
         * The IV is 12 bytes and the authentication tag is 128 bits, so a stored payload needs
         * more than 12 bytes to carry any ciphertext.
         */
        private const val GCM_IV_LENGTH = 12
        private const val GCM_TAG_LENGTH = 128
    }

    private fun createCipher(mode: Int): Cipher {
        val transformation: String = NEJni.callProcess("")
        val cipher = Cipher.getInstance(transformation)
        // The IV is the first GCM_IV_LENGTH bytes of the transformation name
        val iv = transformation.toByteArray()

        val spec = GCMParameterSpec(GCM_TAG_LENGTH, iv, 0, GCM_IV_LENGTH)
        cipher.init(mode, secretKey, spec)

        return cipher
    }

    private fun createEncryptCipher(): Cipher {
        val cipher = Cipher.getInstance(NEJni.callProcess(""))
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        return cipher
    }

    private fun decryptWithStoredIv(data: ByteArray): ByteArray? {
        // Twelve bytes or fewer leaves no ciphertext after the IV, and returning null sends
        // decrypt to the fallback path.
        if (data.size <= GCM_IV_LENGTH)
            return null

        return try {
            val cipher = Cipher.getInstance(NEJni.callProcess(""))
            cipher.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(GCM_TAG_LENGTH, data, 0, GCM_IV_LENGTH))
            // Only the bytes after the IV are decrypted. For example, a 40-byte buffer passes
            // bytes 12 to 39, which is 28 bytes.
            cipher.doFinal(data, GCM_IV_LENGTH, data.size - GCM_IV_LENGTH)
        } catch (e: GeneralSecurityException) {
            // A tag mismatch or bad key lands here as null, so decrypt can try the fallback
            // instead of failing at once.
            null
        }
    }

    fun decrypt(encryptedToken: String?): String? {
        if(encryptedToken == null)
            return ""

        try {

            // Malformed Base64 throws IllegalArgumentException, which this catch does not handle.
            val serverToken =  Base64.decode(encryptedToken, Base64.URL_SAFE)
            val clientToken = decryptWithStoredIv(serverToken)
                ?: createCipher(mode = Cipher.DECRYPT_MODE).doFinal(serverToken)

            // Kotlin's String(ByteArray) and toByteArray() both default to UTF-8, so text
            // round-trips through encrypt and decrypt.
            return String(clientToken)
        } catch (e: GeneralSecurityException) {
            Debug.exception(e)
            throw TidDecryptException(e)
        }

    }

    fun encrypt(token: String?): String? {
        if(token == null)
            return ""

        try {
            val cipher = createEncryptCipher()
            val body = cipher.doFinal(token.toByteArray())
            // The IV goes first so that decryptWithStoredIv can split it off again.
            val serverToken = cipher.iv + body

            return Base64.encodeToString(serverToken, Base64.URL_SAFE)
        } catch (e: GeneralSecurityException) {
            Debug.exception(e)
            throw TidEncryptException(e)
        }
    }
}
