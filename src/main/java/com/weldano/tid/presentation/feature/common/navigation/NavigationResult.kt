package com.weldano.tid.presentation.feature.common.navigation

import com.app.jni.NEJni

@JvmField
var KEY_NAV_RESULT: String = NEJni.callProcess("")

// What the error screen hands back to the screen under it (read by NavigationControl.processNavigationResult)
enum class NavigationResult {
    ERROR_BACK_PRESSED,
    ERROR_CONFIRM_PRESSED;

    val result: String get() = name
}
