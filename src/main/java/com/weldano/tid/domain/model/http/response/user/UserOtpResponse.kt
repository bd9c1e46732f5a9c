/*
 * Holds an OTP flag, an otp_threshold number and server_time text that Gson reads from a user OTP
 * JSON response.
 */
package com.weldano.tid.domain.model.http.response.user

import com.app.jni.NEJni
import com.google.gson.annotations.SerializedName

data class UserOtpResponse(
    val otp: Boolean,
    @SerializedName("otp_threshold") val otpThreshold: Long,
    @SerializedName("server_time") val serverTime: String
) {
    /**
     * Places an NEJni.callProcess result before each field and after the last one.
     */
    override fun toString(): String = NEJni.callProcess("") + otp + NEJni.callProcess("") + otpThreshold + NEJni.callProcess("") + serverTime + NEJni.callProcess("")
}
