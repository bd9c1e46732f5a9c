/*
 * Holds the counter and time step that AuthOTP inherits and compares.
 */
package com.weldano.tid.ui.otp

open class CounterTOTP(var counter: Int, var timeStep: Long)
