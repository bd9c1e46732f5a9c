/*
 * Holds a 32-byte AES key and encrypts text into URL-safe Base64. The key is a hashed passphrase,
 * a decoded URL-safe key, or a freshly generated one. The same Base64 helpers read the key and
 * wrap the ciphertext, so both use one alphabet.
 */
package com.skt.tid.oidc1.common

import android.util.Log
import com.skt.tid.utils.extension.isNonEmptyString
import org.apache.commons.codec.binary.Base64
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

class Aes256UrlCipher (
    keyBase64Url: String? = null,
    key: String? = null
) {
    @JvmField
    val secureKey: ByteArray? = if (key.isNonEmptyString()) {
        // A passphrase takes precedence over keyBase64Url, and SHA-256 always yields 32 bytes, so
        // a passphrase of any length gives an AES-256 key.
        val digest = MessageDigest.getInstance("SHA-256")
        digest.digest(key!!.toByteArray(Charsets.UTF_8))
    } else {
        // With neither input, a random key is generated and then decoded straight back to raw
        // bytes.
        keyBase64Url.let { keyB64 ->
            if (keyB64.isNullOrEmpty() == true) generateKey() else keyB64
        }?.let { decodeUrlSafe(it) }
    }

    /**
     * Key 생성
     */
    fun generateKey(): String? {
        val keyGenerator = KeyGenerator.getInstance("AES")
        keyGenerator.init(256) // AES256
        val key = keyGenerator.generateKey()
        return encodeUrlSafe(key.encoded)
    }

    fun encodeUrlSafe(data: ByteArray): String? {
        return try {
            val encodedBytes = Base64.encodeBase64(data)
            // Example: 32 key bytes give 44 Base64 characters ending in one '=', which become 43
            // URL-safe characters.
            String(encodedBytes, UTF8_CHARSET)
                .replace("\\+".toRegex(), "-")
                .replace("/".toRegex(), "_")
                .replace("=".toRegex(), "")
        } catch (e: UnsupportedEncodingException) {
            null
        }
    }

    fun decodeUrlSafe(data: String): ByteArray? {
        return try {
            var input = data.replace("-".toRegex(), "\\+")
                .replace("_".toRegex(), "/")
            // This restores the stripped padding: a 43-character input has mod 3, so one '=' is
            // added to reach 44.
            val mod = input.length % 4
            if (mod != 0) {
                for (i in 0 until 4 - mod) {
                    input += "="
                }
            }
            val decodedBytes: ByteArray = Base64(0).decode(input.toByteArray(UTF8_CHARSET))
            decodedBytes
        } catch (e: UnsupportedEncodingException) {
            null
        }
    }

    /**
     * 텍스트 암호화
     * @param plainText 일반 텍스트
     * @return URL-safe Base64 로 인코딩된 암호문
     */
    fun encrypt(plainText: String?): String? {
        if (plainText.isNullOrEmpty()) return plainText

        return try {
            // PKCS7 padding always adds 1 to 16 bytes, so 16 UTF-8 bytes encrypt to 32.
            val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
            val key = SecretKeySpec(secureKey, "AES")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val cipherText = plainText.toByteArray(UTF8_CHARSET)
            val encryptedText = cipher.doFinal(cipherText)
           encodeUrlSafe(encryptedText)
        } catch (e: Exception) {
            Log.e("AES256Cipher", e.message.toString())
            throw Exception("encrypt exception")
        }
    }

    companion object {
        @JvmField
        val UTF8_CHARSET: Charset = Charset.forName("UTF-8")
    }
}
