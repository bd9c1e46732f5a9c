/*
 * Holds the badge_count value that Gson reads from a notification detail JSON response.
 */
package com.weldano.tid.domain.model.http.response.notifications

import com.app.jni.NEJni
import com.google.gson.annotations.SerializedName

data class NotificationDetailResponse(
    @SerializedName("badge_count") val badgeCount: Int

) {
    /**
     * Places the count between two NEJni.callProcess results.
     */
    override fun toString(): String = NEJni.callProcess("") + "$badgeCount".plus(
        NEJni.callProcess("")
    )
}
