/*
 * Hashes a string with a MessageDigest algorithm named by NEJni.callProcess and returns the digest
 * as URL-safe Base64 with no padding and no line breaks.
 */
package com.weldano.tid.sdk.utils

import android.util.Base64
import com.app.jni.NEJni
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

internal object PKCEHelper {

    fun getEncodeSha256(msg: String): String {
        var md: MessageDigest
        try {
            md = MessageDigest.getInstance(NEJni.callProcess(""))
        } catch (e: NoSuchAlgorithmException) {
            // If the algorithm is unavailable, the caller gets an empty string rather than an
            // exception.
            return ""
        }
        // Kotlin's toByteArray encodes as UTF-8 by default.
        md.update(msg.toByteArray())
        return Base64.encodeToString(md.digest(), Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE)
    }
}
