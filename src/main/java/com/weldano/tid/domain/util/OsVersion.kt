/*
 * Pairs an OS version with a model name, and its toString joins them with three strings from
 * NEJni.callProcess.
 */
package com.weldano.tid.domain.util

import com.app.jni.NEJni

data class OsVersion(
    val osVersion: String,
    val modelName: String
) {
    override fun toString(): String =
        NEJni.callProcess("") + osVersion + NEJni.callProcess("") + modelName + NEJni.callProcess("")
}
