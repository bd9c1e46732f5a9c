/*
 * Extension checks that classify a scanned QR string by whether it contains a string from
 * NEJni.callProcess.
 */
package com.weldano.tid.presentation.feature.qr

import com.app.jni.NEJni

fun String.isInvalidCode(): Boolean {
    // Case-sensitive match, unlike the two path checks below, which ignore case.
    return this.contains(NEJni.callProcess(""), false)
}

fun String.isOidc1Path(): Boolean {
    return this.contains(NEJni.callProcess(""), true)
}
fun String.isOidc2Path(): Boolean {
    return this.contains(NEJni.callProcess(""), true)
}
