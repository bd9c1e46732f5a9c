/*
 * Describes one popup: seq, title, contents and popupSize fall back to defaults when omitted, and
 * targetLink may be null.
 */
package com.weldano.tid.domain.model.http.response.app

import androidx.annotation.Keep

@Keep
data class AppInitPopupDetail(
    val seq: Int = 0,
    val title: String = "",
    val contents: String = "",
    val targetLink: String?,
    val targetLinkType: TargetLinkType,
    val popupSize: PopupSize = PopupSize.FSZ,
    val login: Boolean
)
