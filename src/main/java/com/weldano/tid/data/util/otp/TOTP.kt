/*
 * Computes a truncated HMAC numeric code. It left-pads the hex moving factor to 16 characters,
 * turns it and the hex key into bytes, and MACs them with the named algorithm. It then picks four
 * hash bytes by dynamic offset and reduces the result modulo a power of ten. returnDigits is read
 * with Integer.decode and indexes digitsPowers, so it must be 0 to 8.
 */
package com.weldano.tid.data.util.otp

import com.app.jni.NEJni
import java.lang.reflect.UndeclaredThrowableException
import java.math.BigInteger
import java.security.GeneralSecurityException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object TOTP {
    /**
     * Powers of ten indexed by the requested digit count.
     */
    private val digitsPowers = intArrayOf(1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000)

    private fun maskByte(b: Byte, mask: Int): Int {
        return b.toInt() and mask
    }

    // Parses hex via BigInteger with a prefix and drops the leading byte
    private fun hexToKeyBytes(hex: String): ByteArray {
        // The combined string must parse as base 16, or BigInteger throws NumberFormatException.
        val bArray = BigInteger(NEJni.callProcess("") + hex, 16).toByteArray()
        val ret = ByteArray(bArray.size - 1)
        for (i in ret.indices) {
            ret[i] = bArray[i + 1]
        }
        return ret
    }

    private fun hmac(crypto: String, keyBytes: ByteArray, text: ByteArray): ByteArray {
        return try {
            val hmac: Mac
            val macKey = SecretKeySpec(keyBytes, NEJni.callProcess(""))
            hmac = Mac.getInstance(crypto)
            hmac.init(macKey)
            hmac.doFinal(text)
        } catch (gse: GeneralSecurityException) {
            // Wraps the checked exception in an unchecked one so callers need not declare it.
            throw UndeclaredThrowableException(gse)
        }
    }

    fun generateTOTP(
        key: String,
        rawTime: String,
        returnDigits: String,
        crypto: String
    ): String {
        val codeDigits = Integer.decode(returnDigits)
        var time = rawTime
        var pad = NEJni.callProcess("")
        // Prepends pad until the length reaches 16. After the first pass, pad takes a fresh NEJni
        // value.
        while (time.length < 16) {
            time = pad + time
            pad = NEJni.callProcess("")
        }
        var msg = hexToKeyBytes(time)
        val k = hexToKeyBytes(key)

        val hash = hmac(crypto, k, msg)

        // The offset is the low nibble of the last byte, 0 to 15. Bytes offset to offset+3 are
        // read, so the hash needs at least 19 bytes.
        val offset = maskByte(hash[hash.size - 1], 0xf)
        // Masking the top byte with 0x7f keeps the 31-bit result non-negative.
        var binary =
            (maskByte(hash[offset], 0x7f) shl 24) or (maskByte(hash[offset + 1], 0xff) shl 16) or (maskByte(
                hash[offset + 2],
                0xff
            ) shl 8) or maskByte(hash[offset + 3], 0xff)

        // For example, binary 1234567890 with 6 digits gives 567890.
        val otp = binary % digitsPowers[codeDigits]
        var result = otp.toString()

        // Short codes are left-padded with the last pad value up to codeDigits characters.
        while (result.length < codeDigits) {
            result = pad + result
        }
        return result
    }
}
