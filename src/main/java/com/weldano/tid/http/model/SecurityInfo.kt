/*
 * Carries a session device count and three security flags held as strings.
 */
package com.weldano.tid.http.model

data class SecurityInfo(
    val totalSessionDeviceCount: Int,
    val mainDeviceYn: String,
    val otpYn: String,
    val autoEnableOtpYn: String
)
