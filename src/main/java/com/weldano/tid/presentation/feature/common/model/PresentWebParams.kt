/*
 * Pairs a target link URI with an access token, and renders both between strings from
 * NEJni.callProcess.
 */
package com.weldano.tid.presentation.feature.common.model

import com.app.jni.NEJni

data class PresentWebParams(
    val targetLinkUri : String,
    val accessToken : String
) {
    override fun toString(): String {
        return NEJni.callProcess("") +
            targetLinkUri +
            NEJni.callProcess("") +
            accessToken +
            NEJni.callProcess("")
    }
}
