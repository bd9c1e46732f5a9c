/*
 * Carries one response body as a Gson-mapped object: every payload section is nullable and
 * defaults to null, so each response fills only the sections it returns, with the numeric code and
 * text message alongside.
 */
package com.weldano.tid.http.model

import com.google.gson.annotations.SerializedName

/**
 * The two SerializedName keys match their property names, as Gson's default naming does for the
 * rest. The var lists and objects can be replaced after parsing; val fields cannot.
 */
data class RequestResult(
        val clientUpdateInfo: ClientUpdateInfo? = null,
        @SerializedName("clientInfo") val clientInfo: ClientInfo? = null,
        @SerializedName("claimInfo") val claimInfo: ClaimInfo? = null,
        val sessionInfo: SessionInfo? = null,
        val securityInfo: SecurityInfo? = null,
        var channelClientList: List<ChannelClient>? = null,
        var bannerInfoList: List<BannerInfo>? = null,
        var dailyMood: DailyMood? = null,
        var pointInfo: PointInfo? = null,
        var channelUseList: List<ChannelUse>? = null,
        var notificationInfoList: List<NotificationInfo>? = null,
        var notificationInfo: NotificationInfo? = null,
        var pointInfoList: List<PointInfo>? = null,
        var membershipInfoList: List<MembershipInfo>? = null,
        var reward: Reward? = null,
        var itemInfo: ItemInfo? = null,
        var pageInfo: PageInfo? = null,
        var qrCodeInfo: QrCodeInfo? = null,
        var dateTimeInfo: DateTimeInfo? = null,
        val code: Int = 0,
        val message: String = ""
)
