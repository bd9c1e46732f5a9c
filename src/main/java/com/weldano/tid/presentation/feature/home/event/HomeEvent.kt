/*
 * Models the home screen's events as a sealed hierarchy, so a `when` over HomeEvent can cover
 * every case, alongside a separate bundle of UI callbacks.
 */
package com.weldano.tid.presentation.feature.home.event

import android.webkit.WebView
import com.weldano.tid.presentation.feature.common.model.EventInfo

sealed class HomeEvent : EventInfo {
    /**
     * Not a HomeEvent subtype; it only groups handlers, each defaulting to a no-op so callers pass
     * just those they need.
     */
    data class OnClicked(
        val serverEnvClicked: (serverEnv: String) -> Unit = {},
        val loginClicked: () -> Unit = {},
        val setSwipeEnabled: (Boolean) -> Unit = {},
        val checkAlarmPermission: () -> Unit = {},
        val requestLogout: () -> Unit = {},
        val onErrorOccurred: (refresh: () -> Unit, errorCode: String) -> Unit = { _, _ -> },
        val requestReload: (webView: WebView) -> Unit = {},
    )

    /**
     * Only this and RequestMoveToScreen override isClickEvent to report true.
     */
    class SetServerEnv(val serverEnv: String) : HomeEvent() {
        override fun isClickEvent() = true
    }

    object PermissionRequestShown : HomeEvent()

    class OnErrorOccurred(
        val refresh: () -> Unit,
        val errorCode: String,
    ) : HomeEvent()

    class RequestMoveToScreen(val route: String) : HomeEvent() {
        override fun isClickEvent() = true
    }

    class RequestReload(val webView: WebView) : HomeEvent()
}
