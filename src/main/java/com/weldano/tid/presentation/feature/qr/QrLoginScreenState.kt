/*
 * Holds the camera-permission UI flags; toString places both flags between strings from
 * NEJni.callProcess.
 */
package com.weldano.tid.presentation.feature.qr

import com.app.jni.NEJni

data class QrLoginScreenState(
    val hasPermission: Boolean = false,
    val isPermissionShown: Boolean = false
) {
    override fun toString(): String =
        "${NEJni.callProcess("")}$hasPermission${NEJni.callProcess("")}$isPermissionShown${NEJni.callProcess("")}"
}
