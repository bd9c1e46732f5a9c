/*
 * Holds a badge_count, an AppInitVersion and an optional AppInitPopup that Gson reads from a user
 * refresh JSON response.
 */
package com.weldano.tid.domain.model.http.response.user

import com.app.jni.NEJni
import com.google.gson.annotations.SerializedName
import com.weldano.tid.domain.model.http.response.app.AppInitPopup
import com.weldano.tid.domain.model.http.response.app.AppInitVersion

data class UserRefreshResponse(
    @SerializedName("badge_count") val badgeCount: Int,
    val app: AppInitVersion,
    val popup: AppInitPopup?
) {
    /**
     * A null popup is added to the string as the text null.
     */
    override fun toString(): String = NEJni.callProcess("") + badgeCount + NEJni.callProcess("") + app + NEJni.callProcess("") + popup + NEJni.callProcess("")
}
