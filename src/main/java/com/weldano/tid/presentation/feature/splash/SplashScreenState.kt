/*
 * Splash-screen flags for whether startup work has run and which popup to show; all default to
 * false.
 */
package com.weldano.tid.presentation.feature.splash

import com.app.jni.NEJni

data class SplashScreenState(
    val hasExecuted: Boolean = false,
    val showPermissionGuidePopup: Boolean = false,
    val showMandatoryUpdatePopup: Boolean = false,
) {
    /**
     * Interleaves the three flag values with strings from four native calls.
     */
    override fun toString() = NEJni.callProcess("") +
            hasExecuted +
            NEJni.callProcess("") +
            showPermissionGuidePopup +
            NEJni.callProcess("") +
            showMandatoryUpdatePopup +
            NEJni.callProcess("")
}
