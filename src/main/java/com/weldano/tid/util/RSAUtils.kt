/*
 * Wraps the platform RSA provider for key-pair generation, PKCS#1 v1.5 encryption and decryption,
 * and converting keys to and from their modulus and exponent. Ciphertext, and the plaintext given
 * to encrypt, travel as URL-safe Base64 without padding or line breaks. Key parts travel as
 * URL-safe Base64 of unsigned big-endian bytes, which rsaEncodingStringToBigIntString turns into
 * decimal strings before getPublicKey and getPrivateKey build BigIntegers from them. Every method
 * except generateKeyPair and the hex helpers logs a failure and rethrows it as a plain Exception
 * carrying only the original message.
 */
package com.weldano.tid.util

import android.util.Base64
import logging.core.Logger
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.KeyFactory
import java.security.spec.RSAPrivateKeySpec
import java.security.spec.RSAPublicKeySpec
import javax.crypto.Cipher

object RSAUtils {
    val RSA = "RSA"
    val CIPHER_OPTION = "RSA/ECB/PKCS1Padding"

    /**
     * Returns null instead of throwing when no RSA provider exists, and the key size is whatever
     * the provider uses by default.
     */
    fun generateKeyPair(): KeyPair? {
        return try {
            val kpg: KeyPairGenerator =
                KeyPairGenerator.getInstance(RSA)
            kpg.generateKeyPair()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The input must itself be URL-safe Base64, because it is decoded to raw bytes before
     * encrypting. PKCS#1 v1.5 padding limits those bytes to the modulus length minus 11, for
     * example 245 bytes with a 2048-bit key, and longer input makes doFinal throw.
     */
    fun encrypt(text: String, publicKey: PublicKey?): String {
        return try {
            val textBytes = Base64.decode(text, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
            val cipher = Cipher.getInstance(CIPHER_OPTION)

            cipher.init(Cipher.ENCRYPT_MODE, publicKey)

            val encryptedBytes = cipher.doFinal(textBytes)

            Base64.encodeToString(encryptedBytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        } catch (e: Exception) {
            Logger.error(e.message)
            throw Exception(e.message)
        }
    }

    @Throws(Exception::class)
    fun decrypt(encryptedBase64Text: String?, privateKey: PrivateKey?): String {
        return try {
            val bytes = Base64.decode(encryptedBase64Text, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
            val cipher = Cipher.getInstance(CIPHER_OPTION)

            cipher.init(Cipher.DECRYPT_MODE, privateKey)
            // The decrypted bytes are read as UTF-8, which is Kotlin's default charset for
            // String(ByteArray).
            String(cipher.doFinal(bytes))
        } catch (e: Exception) {
            Logger.error(e.message)
            throw Exception(e.message)
        }
    }

    @Throws(Exception::class)
    fun getRSAPublicKeySpec(publicKey: PublicKey?): RSAPublicKeySpec {
        return try {
            val factory: KeyFactory = KeyFactory.getInstance(RSA)
            factory.getKeySpec(publicKey, RSAPublicKeySpec::class.java)
        } catch (e: Exception) {
            Logger.error(e.message)
            throw Exception(e.message)
        }
    }

    @Throws(Exception::class)
    fun getRSAPrivateKeySpec(privateKey: PrivateKey?): RSAPrivateKeySpec {
        return try {
            val factory = KeyFactory.getInstance(RSA)
            factory.getKeySpec(privateKey, RSAPrivateKeySpec::class.java)
        } catch (e: Exception) {
            Logger.error(e.message)
            throw Exception(e.message)
        }
    }

    /**
     * Both parts pass through rsaEncodingStringToBigIntString. A null or blank part becomes an
     * empty string, so the BigInteger constructor throws NumberFormatException, which is logged
     * and rethrown.
     */
    @Throws(Exception::class)
    fun getPublicKey(modulus: String?, exponent: String?): PublicKey {
        return try {
            val n = rsaEncodingStringToBigIntString(modulus)
            val e = rsaEncodingStringToBigIntString(exponent)
            val kf = KeyFactory
                .getInstance(RSA)
            val ks = RSAPublicKeySpec(BigInteger(n), BigInteger(e))
            kf.generatePublic(ks)
        } catch (e: Exception) {
            Logger.error(e.message)
            throw Exception(e.message)
        }
    }

    @Throws(Exception::class)
    fun getPrivateKey(modulus: String?, privateExponent: String?): PrivateKey {
        return try {
            val n = rsaEncodingStringToBigIntString(modulus)
            val d = rsaEncodingStringToBigIntString(privateExponent)
            val kf = KeyFactory
                .getInstance(RSA)
            val ks: RSAPrivateKeySpec = RSAPrivateKeySpec(BigInteger(n), BigInteger(d))
            kf.generatePrivate(ks)
        } catch (e: Exception) {
            Logger.error(e.message)
            throw Exception(e.message)
        }
    }

    /**
     * Reads two hex digits per byte, so with an odd length the last digit is ignored, and a
     * non-hex pair throws NumberFormatException. For example, "0aff" gives [10, -1].
     */
    fun hexToByteArray(hex: String?): ByteArray? {
        if (hex == null || hex.isEmpty()) {
            return null
        }

        val ba = ByteArray(hex.length / 2)

        for (i in ba.indices) {
            ba[i] = hex.substring(2 * i, 2 * i + 2).toInt(16).toByte()
        }

        return ba
    }

    fun byteArrayToHex(ba: ByteArray?): String? {
        if (ba == null || ba.isEmpty()) {
            return null
        }
        val sb = StringBuffer(ba.size * 2)
        var hexNumber: String

        for (i in ba.indices) {
            // Masking with 0xff keeps the value in 0..255, and the leading zero guarantees at
            // least two digits before the last two are kept. For example, 0x0A gives "00a" and
            // then "0a", while -1 gives "0ff" and then "ff".
            hexNumber = "0" + Integer.toHexString(0xff and ba[i].toInt())

            sb.append(hexNumber.substring(hexNumber.length - 2))
        }
        return sb.toString()
    }

    /**
     * Decodes URL-safe Base64, reads the bytes as an unsigned big-endian integer and returns its
     * decimal string. Null, blank, or input that decodes to nothing yields an empty string.
     */
    fun rsaEncodingStringToBigIntString(encryptedText: String?): String {
        if (encryptedText.isNullOrBlank()) return ""

        val byteStringToByte = Base64.decode(encryptedText, Base64.URL_SAFE)

        if (byteStringToByte != null && byteStringToByte.isNotEmpty()) {
            // Prepend a zero byte so a set high bit is not read as a negative sign
            val byteStringToBigInteger = if (byteStringToByte[0] < 0) {
                val tmpBytes = ByteArray(byteStringToByte.size + 1)
                tmpBytes[0] = 0

                System.arraycopy(byteStringToByte, 0, tmpBytes, 1, byteStringToByte.size)

                tmpBytes
            } else {
                val tmpBytes = ByteArray(byteStringToByte.size)

                System.arraycopy(byteStringToByte, 0, tmpBytes, 0, byteStringToByte.size)

                tmpBytes
            }

            return BigInteger(byteStringToBigInteger).toString()
        }
        return ""
    }
}
