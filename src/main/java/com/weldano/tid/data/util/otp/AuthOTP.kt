/*
 * Builds a one-time code from a hex key and the clock in 60-second steps. A counter goes up when
 * codes are made again within the same step. generateAuthOTP reads the time in seconds and passes
 * it to buildAuthOTP, which combines the step and counter into a hex moving factor for
 * TOTP.generateTOTP. Passing the previous result makes repeated calls within one minute produce
 * different codes.
 */
package com.weldano.tid.data.util.otp

import com.app.jni.NEJni
import java.util.Locale

class AuthOTP(@get:JvmName("getOTPNumber") val otpNumber: String, counter: Int, timeStep: Long) :
    CounterTOTP(counter, timeStep) {

    override fun toString(): String {
        return (NEJni.callProcess("") + otpNumber + NEJni.callProcess("") + timeStep + NEJni.callProcess("") + counter)
    }

    companion object {

        private fun buildAuthOTP(key: String, lastInstance: CounterTOTP?, now: Long): AuthOTP {
            // Integer division makes 60-second windows, e.g. now = 125 gives step 2.
            val timeStep = now / 60

            var counter = 0
            if (lastInstance != null) {
                // The counter resets to 0 when the step changed or there is no earlier instance.
                if (lastInstance.timeStep == timeStep) {
                    counter = lastInstance.counter + 1
                }
            }

            // Moving factor combines time step and counter; passed to TOTP as upper-case hex
            val movingFactor = (counter + 1) * timeStep + 45635236346L + counter
            // For counter 0 and step 2 the factor is 1*2 + 45635236346 + 0 = 45635236348, then
            // hex-encoded.
            val temp = java.lang.Long.toHexString(movingFactor).uppercase(Locale.getDefault())

            val calc = TOTP.generateTOTP(
                key,
                temp,
                NEJni.callProcess(""),
                NEJni.callProcess("")
            )

            return AuthOTP(calc, counter, timeStep)
        }

        fun generateAuthOTP(hexKey: String, lastOTP: CounterTOTP? = null): AuthOTP {
            val now = System.currentTimeMillis() / 1000
            return buildAuthOTP(hexKey, lastOTP, now)
        }
    }
}
