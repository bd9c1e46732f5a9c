/*
 * Holds a seed string and a badge_count that Gson reads from a user init JSON response.
 */
package com.weldano.tid.domain.model.http.response.user

import com.app.jni.NEJni
import com.google.gson.annotations.SerializedName

data class UserInitResponse(
    val seed: String,
    @SerializedName("badge_count") val badgeCount: Int,
    ) {
    /**
     * Places an NEJni.callProcess result around and between both fields.
     */
    override fun toString(): String = NEJni.callProcess("") + seed + NEJni.callProcess("") + badgeCount + NEJni.callProcess("")
}
