/*
 * Wraps AESCrypto for strings. Each call hashes the key string with a MessageDigest, whose
 * algorithm name comes from NEJni.callProcess, and uses the digest as the AES key. Plaintext goes
 * in as UTF-8. Encrypt returns Base64 text, and decrypt expects that text and returns the UTF-8
 * plaintext.
 */
package com.weldano.tid.data.util.secure

import com.app.jni.NEJni
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

object AppServiceCipher {
    fun encrypt(key: String, content: String): String {
        return encryptString(key, content)
    }

    fun decrypt(key: String, encrypted: String): String {
        return decryptString(key, encrypted)
    }

    private fun encryptString(key: String, str: String): String {
        val crypto: AuthCipher = createAESCrypto(key)
        // The cipher output is Base64 ASCII, so reading it as UTF-8 loses nothing.
        return String(crypto.encrypt(toUtf8Bytes(str)), Charsets.UTF_8)
    }

    private fun decryptString(key: String, encrypted: String): String {
        val crypto: AuthCipher = createAESCrypto(key)
        return String(crypto.decrypt(toUtf8Bytes(encrypted)), Charsets.UTF_8)
    }

    private fun toUtf8Bytes(str: String): ByteArray {
        return str.toByteArray(StandardCharsets.UTF_8)
    }

    /**
     * A new instance per call is initialised before use, as AESCrypto requires.
     */
    private fun createAESCrypto(key: String): AESCrypto {
        val crypto = AESCrypto()
        crypto.init(SymmetricParameter(deriveKeyBytes(key)))
        return crypto
    }

    private fun deriveKeyBytes(key: String): ByteArray {
        return sha256(key + "")
    }

    private fun sha256(str: String): ByteArray {
        val sha256: MessageDigest = MessageDigest.getInstance(NEJni.callProcess(""))
        return sha256.digest(str.toByteArray(StandardCharsets.UTF_8))
    }
}
