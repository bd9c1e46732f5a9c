/*
 * Carries a popup's optional target link and link type, plus login and splash flags, and renders
 * them as text.
 */
package com.weldano.tid.presentation.feature.common.model

import com.app.jni.NEJni
import com.weldano.tid.domain.model.http.response.app.TargetLinkType

data class PopupState (
    val targetLink: String? = null,
    val targetLinkType: TargetLinkType? = null,
    val login: Boolean = true,
    val callFromSplash: Boolean = false
) {

    /**
     * Both link and type must be non-null, so a link without a type gives false.
     */
    fun isNotEmpty(): Boolean = targetLink != null && targetLinkType != null

    override fun toString(): String {
        // Fields alternate with NEJni.callProcess results, and a null field appears as "null".
        return NEJni.callProcess("") +
                targetLink +
                NEJni.callProcess("") +
                targetLinkType +
                NEJni.callProcess("") +
                login +
                NEJni.callProcess("") +
                callFromSplash +
                NEJni.callProcess("")
    }

}
