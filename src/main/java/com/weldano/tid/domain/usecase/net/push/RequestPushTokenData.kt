/*
 * Request body for the push token call: Gson writes pushToken under the push_token key, and
 * toString wraps it between two NEJni.callProcess results.
 */
package com.weldano.tid.domain.usecase.net.push

import com.app.jni.NEJni
import com.google.gson.annotations.SerializedName

data class RequestPushTokenData(
    @SerializedName("push_token")
    val pushToken : String
) {
    override fun toString(): String {
        return NEJni.callProcess("")+pushToken+NEJni.callProcess("")
    }

    companion object
}
