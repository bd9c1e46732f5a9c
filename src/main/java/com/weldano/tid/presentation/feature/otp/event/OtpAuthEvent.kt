/*
 * Declares the OTP screen's events, with MoveToSettings overriding isClickEvent to return true.
 */
package com.weldano.tid.presentation.feature.otp.event

import android.content.Context
import com.weldano.tid.presentation.feature.common.model.EventInfo

sealed class OtpAuthEvent: EventInfo {
    /**
     * OnClicked does not extend OtpAuthEvent; it only bundles the settings and login click
     * callbacks.
     */
    data class OnClicked(val onClickedSettings: (() -> Unit), val onClickedLogin: (() -> Unit))
    object RefreshContent: OtpAuthEvent()
    object MoveToSettings: OtpAuthEvent() {
        override fun isClickEvent(): Boolean {
            return true
        }
    }
    class ConfigurationChanged(val context: Context): OtpAuthEvent()
}
