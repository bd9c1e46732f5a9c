/*
 * Holds an optional suspend function returning Any, and its text form places that function, or
 * "null", between two NEJni.callProcess results.
 */
package com.weldano.tid.presentation.feature.common.model

import com.app.jni.NEJni

data class RequestJob(
    val suspendJob: (suspend () -> Any)? = null
) {
    override fun toString(): String {
        return NEJni.callProcess("") + suspendJob + NEJni.callProcess("")
    }
}
