/*
 * Produces six-digit one-time codes from a hex key and the clock's 60-second window, and counts
 * repeat requests within one window. The companion factory derives the step, counter and
 * GenerateType from a previous CounterTOTP. It folds them with a salt into one number and runs the
 * instance's HMAC-SHA512 truncation on that number's hex form.
 */
package com.weldano.tid.ui.otp

import java.lang.reflect.UndeclaredThrowableException
import java.math.BigInteger
import java.security.GeneralSecurityException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * otpNumber is a var because the factory must first construct the object, which owns generateTOTP,
 * and only then can it compute and store the code.
 */
class AuthOTP(private var otpNumber: String, counter: Int, timeStep: Long, private var generateType: GenerateType) : CounterTOTP(counter, timeStep) {

    /**
     * Divisors indexed by digit count from 0 to 8; a count above 8 would index past the end.
     */
    private val DIGITS_POWER = intArrayOf(1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000)

    companion object {

        private val OTP_TIMESTEP_SIZE = 60
        private val OTP_SALT_NUM: Long = 45635236346L
        private val OTP_NUMBER_SIZE = "6"
        private val OTP_CRYPTO = "HmacSHA512"

        fun generateAuthOTP(hexKey: String, lastOTP: CounterTOTP? = null): AuthOTP {
            return generateAuthOTP(hexKey, lastOTP, System.currentTimeMillis() / 1000, 0)
        }

        private fun generateAuthOTP(hexKey: String, lastOTP: CounterTOTP?, timeSeconds: Long, stepShift: Int): AuthOTP {
            var generateType = GenerateType.NORMAL
            // Integer division groups seconds into 60-second steps, so 125 s gives step 2; the
            // public overload passes a shift of 0.
            val timeStep = timeSeconds / OTP_TIMESTEP_SIZE + stepShift
            val counter: Int
            if (lastOTP != null) {
                // Bumping the counter gives each repeat inside one window a different code. When
                // lastOTP's step is older than now, the counter simply restarts at 0 with type
                // NORMAL.
                if (lastOTP.timeStep == timeStep) {
                    // 마지막 OTP와 timeStep이 동일한 경우 카운터 증가
                    counter = lastOTP.counter + 1
                } else if (lastOTP.timeStep > timeStep) {
                    // 마지막 timeStep보다 현재 timeStep이 작은 경우
                    generateType = GenerateType.INVALID_LAST_TIMESTEP
                    counter = 0
                } else {
                    counter = 0
                }
            } else {
                counter = 0
            }
            // Example: step 2 with counter 1 gives 2*2 + OTP_SALT_NUM + 1; with counter 0 it is
            // step + OTP_SALT_NUM.
            val originNum = timeStep * (counter + 1) + OTP_SALT_NUM + counter
            val tempHexTimeNum = java.lang.Long.toHexString(originNum)
            val hexTimeNum = tempHexTimeNum.uppercase()
            // The number is this file's TOTP (generateTOTP) of the step's value
            return AuthOTP("", counter, timeStep, generateType).apply {
                otpNumber = generateTOTP(hexKey, hexTimeNum, OTP_NUMBER_SIZE, OTP_CRYPTO)
            }
        }
    }

    private fun generateAuthOTP(hexKey: String, timeSeconds: Long, stepShift: Int): String {
        val generateType = GenerateType.NORMAL
        val timeStep = timeSeconds / OTP_TIMESTEP_SIZE + stepShift
        val counter = 0L
        val originNum = timeStep * counter + OTP_SALT_NUM - timeStep + counter
        val hexTimeNum = java.lang.Long.toHexString(originNum).uppercase()
        val otpNumber = generateTOTP(hexKey, hexTimeNum, OTP_NUMBER_SIZE, OTP_CRYPTO)
        return otpNumber
    }

    enum class GenerateType {
        NORMAL,
        INVALID_LAST_TIMESTEP
    }

    override fun toString(): String {
        return String.format("OTP: %s, TIME_STEP: %s, COUNTER: %s", otpNumber, timeStep, counter)
    }

    fun getOTPNumber(): String {
        return otpNumber
    }

    /**
     * Pads the time hex to 16 digits (8 bytes), HMACs it with the key bytes, and reduces 31
     * truncated bits modulo 10^digits. Digits "6" decodes to 6, giving divisor 1000000, so an otp
     * of 4321 becomes "004321".
     */
    private fun generateTOTP(key: String, time: String, returnDigits: String?, crypto: String): String {
        var time = time
        val codeDigits = Integer.decode(returnDigits!!)
        while (time.length < 16) {
            time = "0$time"
        }
        val msg = hexStr2Bytes(time)
        val hash = hmac_sha(crypto, hexStr2Bytes(key), msg)
        // The low nibble gives an offset of 0 to 15; with a 64-byte SHA-512 hash, offset+3 stays
        // in bounds.
        val offset = hash[hash.size - 1] and 0xf
        // Masking the first byte with 0x7f keeps the int non-negative, and 0xff on the others
        // undoes the sign extension from toInt.
        val binary = ((hash[offset] and 0x7f) shl 24) or
                ((hash[offset + 1] and 0xff) shl 16) or
                ((hash[offset + 2] and 0xff) shl 8) or
                (hash[offset + 3] and 0xff)
        val otp = binary % DIGITS_POWER[codeDigits]
        var result = otp.toString()
        while (result.length < codeDigits) {
            result = "0$result"
        }
        return result
    }

    /**
     * A checked GeneralSecurityException, such as an unavailable algorithm or a rejected key, is
     * rethrown unchecked as UndeclaredThrowableException.
     */
    private fun hmac_sha(crypto: String, keyBytes: ByteArray, text: ByteArray): ByteArray {
        return try {
            val hmac = Mac.getInstance(crypto)
            val macKey = SecretKeySpec(keyBytes, "RAW")
            hmac.init(macKey)
            hmac.doFinal(text)
        } catch (gse: GeneralSecurityException) {
            throw UndeclaredThrowableException(gse)
        }
    }

    /**
     * Example: "0A" becomes "100A", whose BigInteger bytes are 0x10 0x0A; dropping the first
     * leaves 0x0A. Non-hex input makes BigInteger throw NumberFormatException.
     */
    private fun hexStr2Bytes(hex: String): ByteArray {
        // 선행 0 보존을 위해 "10"을 붙여 변환한 뒤 첫 바이트를 버림
        val bArray = BigInteger("10$hex", 16).toByteArray()
        val ret = ByteArray(bArray.size - 1)
        for (i in ret.indices) {
            ret[i] = bArray[i + 1]
        }
        return ret
    }

    /**
     * These infix overloads widen bytes to sign-extended Ints, so the byte arithmetic in
     * generateTOTP yields Int without explicit conversions.
     */
    infix fun Byte.and(that: Byte): Int = this.toInt() and that.toInt()

    infix fun Byte.and(that: Int): Int = this.toInt() and that

    infix fun Int.and(that: Byte): Int = this and that.toInt()

    infix fun Byte.shl(that: Byte): Int = this.toInt() shl that.toInt()

    infix fun Byte.shl(that: Int): Int = this.toInt() shl that

    infix fun Int.shl(that: Byte): Int = this shl that.toInt()
}
