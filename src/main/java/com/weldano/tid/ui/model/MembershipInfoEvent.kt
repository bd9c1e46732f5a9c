package com.weldano.tid.ui.model

import com.weldano.tid.http.model.MembershipInfo
import com.weldano.tid.ui.home.PointState

/**
 * A membership card's state as a page or a card view reports it; membershipCardInfoList is the
 * page's JSON array of cards, as it sent it.
 */
data class MembershipInfoEvent(
    var state: PointState? = null,
    var type: String? = null,
    var serviceName: String? = null,
    var linkUrl: String? = null,
    var membershipInfo: MembershipInfo? = null,
    var membershipCardInfoList: String? = null
)
