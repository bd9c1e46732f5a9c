/*
 * Mutable counter and time-step pair that AuthOTP compares against.
 */
package com.weldano.tid.data.util.otp

open class CounterTOTP(var counter: Int, var timeStep: Long) {
}
