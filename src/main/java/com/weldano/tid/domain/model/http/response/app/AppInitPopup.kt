/*
 * Wraps the optional notice and system popups so callers can read one popup's fields without
 * checking which one the server sent.
 */
package com.weldano.tid.domain.model.http.response.app

import androidx.annotation.Keep

@Keep
data class AppInitPopup(
    val notice: AppInitPopupDetail? = null,
    val system: AppInitPopupDetail? = null
){
    fun isSystemPopup() = system != null
    fun isPopupVisible(): Boolean = notice != null || system != null
    // 시스템 팝업 값이 있으면 우선 사용하고, 없으면 공지 팝업 값을 사용
    fun getContentsLink() = system?.contents ?: notice?.contents
    /**
     * These accessors return null only when both popups are absent, and isSystemPopup tells which
     * popup supplied the values.
     */
    fun getSequence() = system?.seq ?: notice?.seq
    fun getTargetLink() = system?.targetLink ?: notice?.targetLink
    fun getTargetLinkType() = system?.targetLinkType ?: notice?.targetLinkType
}
