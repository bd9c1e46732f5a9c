/*
 * Produces the two values of a PKCE exchange: a random code verifier and its SHA-256 challenge,
 * both as unpadded, unwrapped URL-safe Base64.
 */
package com.skt.tid.utils

import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

object PKCEHelper {
    fun getCodeVerifier(): String {
        val secureRandom = SecureRandom()
        val bytes = ByteArray(RANDOM_SIZE)
        secureRandom.nextBytes(bytes)
        // The 43 random bytes encode to 58 characters because padding is dropped.
        return Base64.encodeToString(bytes, FLAG)
    }

    fun getEncodeSha256(msg: String): String {
        try {
            val md: MessageDigest = MessageDigest.getInstance(SHA256)
            md.update(msg.toByteArray())
            val data = md.digest()
            // The 32-byte digest encodes to 43 characters, and msg is hashed as UTF-8 bytes.
            return Base64.encodeToString(data, FLAG)
        } catch (e: NoSuchAlgorithmException) {
            return ""
        }
    }

    private const val RANDOM_SIZE = 43
    private const val FLAG = Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE
    private const val SHA256 = "SHA-256"
}
