/*
 * Holds seven string fields, and overrides toString to interleave them with NEJni.callProcess
 * output.
 */
package com.weldano.tid.domain.model.http.response.app

import com.app.jni.NEJni

data class AppInitDirect(
    val main: String,
    val notification: String,
    val notificationlist: String,
    val account: String,
    val security: String,
    val qrbytoken: String,
    val intro: String,
) {
    /**
     * Builds the text by starting with a NEJni.callProcess("") result, then appending each field
     * in declaration order, each followed by another such result; equals and hashCode stay the
     * generated data-class versions.
     */
    override fun toString(): String {
        return NEJni.callProcess("")
            .plus(main)
            .plus(NEJni.callProcess(""))
            .plus(notification)
            .plus(NEJni.callProcess(""))
            .plus(notificationlist)
            .plus(NEJni.callProcess(""))
            .plus(account)
            .plus(NEJni.callProcess(""))
            .plus(security)
            .plus(NEJni.callProcess(""))
            .plus(qrbytoken)
            .plus(NEJni.callProcess(""))
            .plus(intro)
            .plus(NEJni.callProcess(""))

    }


}
