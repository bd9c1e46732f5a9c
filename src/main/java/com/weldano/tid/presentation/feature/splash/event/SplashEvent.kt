/*
 * Closed set of splash screen user actions as EventInfo events; each reports itself as a click and
 * carries the Context its handler uses.
 */
package com.weldano.tid.presentation.feature.splash.event

import android.content.Context
import com.weldano.tid.presentation.feature.common.model.EventInfo

sealed class SplashEvent : EventInfo {
    /**
     * Also carries whether the user chose not to see the popup again.
     */
    class PopupCloseClicked(
        val doNotWatchAgain: Boolean,
        val context: Context
    ) : SplashEvent() {
        override fun isClickEvent(): Boolean {
            return true
        }
    }

    class PopupContentsClicked(val context: Context) : SplashEvent() {
        override fun isClickEvent(): Boolean = true
    }

    class PermissionGuideConfirmed(val context: Context) : SplashEvent() {
        override fun isClickEvent(): Boolean = true
    }

}
