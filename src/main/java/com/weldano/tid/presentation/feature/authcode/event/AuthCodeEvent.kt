/*
 * Auth-code feature events; RequestQrLogin is the only EventInfo subtype and always reports a
 * click.
 */
package com.weldano.tid.presentation.feature.authcode.event

import com.weldano.tid.presentation.feature.common.model.EventInfo

sealed class AuthCodeEvent : EventInfo {

    class RequestQrLogin(val authCode: String) : AuthCodeEvent() {
        override fun isClickEvent(): Boolean = true
    }

    /**
     * Not an AuthCodeEvent subtype; both callbacks default to no-ops.
     */
    data class OnClicked(
        val closeClicked: () -> Unit = {},
        val onDone: (String) -> Unit = {}
    )
}
