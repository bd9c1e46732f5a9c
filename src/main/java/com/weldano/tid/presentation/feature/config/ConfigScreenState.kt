/*
 * Holds the config screen's password check result and device info. toString joins the three fields
 * between strings returned by NEJni.callProcess.
 */
package com.weldano.tid.presentation.feature.config

import com.app.jni.NEJni

data class ConfigScreenState(
    val isPasswordVerified: Boolean = false,
    val osVersion: String = "",
    val modelName: String = ""
) {
    override fun toString(): String {
        return NEJni.callProcess("") +
                isPasswordVerified +
                NEJni.callProcess("") +
                osVersion +
                NEJni.callProcess("") +
                modelName +
                NEJni.callProcess("")
    }
}
