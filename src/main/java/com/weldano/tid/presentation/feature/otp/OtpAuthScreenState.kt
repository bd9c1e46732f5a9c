/*
 * Holds the OTP screen's response, number, timing and gauge values, and formats the number for
 * display.
 */
package com.weldano.tid.presentation.feature.otp

import com.app.jni.NEJni
import com.weldano.tid.domain.model.http.response.user.UserOtpResponse

data class OtpAuthScreenState(
    val otpResponse: UserOtpResponse? = null,
    val otpNumber: String? = null,
    val startTime: Long = 0L,
    val remainTime: Int? = null,
    val gauge: Float = 1f
) {
    /**
     * Puts the NEJni.callProcess("") result after the first three characters, e.g. "123456" gives
     * "123" + result + "456"; a null number gives that result alone.
     */
    fun getDisplayNumber(): String = otpNumber?.let {
        it.substring(0,3)
            .plus(NEJni.callProcess(""))
            .plus(it.substring(3))
    } ?: NEJni.callProcess("")
}
