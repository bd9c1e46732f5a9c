/*
 * Wraps an optional scheme URI, whose text form places the value, or "null", between two
 * NEJni.callProcess results.
 */
package com.weldano.tid.presentation.feature.common.model

import com.app.jni.NEJni

data class PushState (
    val schemeUri : String? = null
) {
    override fun toString(): String {
        return NEJni.callProcess("") + schemeUri + NEJni.callProcess("")
    }
}
