/*
 * Picks the logout confirmation string from resources by whether the user's OTP response reports
 * OTP, then hands that text to onMessage.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import com.weldano.tid.domain.model.http.response.user.UserOtpResponse
import com.weldano.tid.presentation.R

// OTP 여부에 따라 로그아웃 확인 메시지를 골라 전달
internal class LogoutConfirmMessage(
    private val response: UserOtpResponse?,
    private val onMessage: (String) -> Unit,
    private val context: Context
) {
    operator fun invoke() {
        // A null response is treated like otp false, so it gets the plain confirmation.
        val msg = when (response != null && response.otp) {
            true -> context.getString(R.string.logout_confirm_with_auth)
            false -> context.getString(R.string.logout_confirm)
        }
        onMessage.invoke(msg)
    }
}
