/*
 * Groups finish and reload flags with an optional menu id, params, message, link, title and point
 * or membership lists, all defaulted.
 */
package com.weldano.tid.ui.model

import com.weldano.tid.R
import com.weldano.tid.http.model.MembershipInfo
import com.weldano.tid.http.model.PointInfo

/**
 * buttonId holds a string resource id and defaults to alert_ok.
 */
data class WebViewEvent(
    var finish: Boolean = false,
    var reload: Boolean = false,
    var menuId: String? = null,
    var params: String? = null,
    var message: String? = null,
    var linkUrl: String? = null,
    var title: String? = null,
    var buttonId: Int = R.string.alert_ok,
    var pointInfoList: List<PointInfo>? = null,
    var membershipInfoList: List<MembershipInfo>? = null
)
