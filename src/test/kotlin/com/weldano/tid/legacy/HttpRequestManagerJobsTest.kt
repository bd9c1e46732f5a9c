/*
 * Sends the older screens' requests through HttpRequestManager to LegacyApiService and checks the
 * parsed RequestResult against the account's notifications, points, memberships and moods held by
 * that service. Each test starts from LegacyFixture.setUp and a login, so a session is stored
 * before any request is built. request builds a fresh manager and RequestParams for each call,
 * blocks in SdkFixture.await until one of the callbacks answers, and gives back the tag with
 * either the parsed result or the failure. Tests set state through LegacyApiService first, then
 * compare a request's answer with what the service holds afterwards.
 */
package com.weldano.tid.legacy

import com.skt.tid.SdkFixture
import com.weldano.tid.http.CommonResultCode
import com.weldano.tid.http.HttpRequestManager
import com.weldano.tid.http.model.ClientInfo
import com.weldano.tid.http.model.DailyMood
import com.weldano.tid.http.model.ItemInfo
import com.weldano.tid.http.model.MembershipInfo
import com.weldano.tid.http.model.NotificationInfo
import com.weldano.tid.http.model.PageInfo
import com.weldano.tid.http.model.PointInfo
import com.weldano.tid.http.model.RequestParams
import com.weldano.tid.http.model.RequestResult
import com.weldano.tid.login.RequestType
import com.weldano.tid.ui.model.NextTask
import com.weldano.tid.util.GSONConverter
import com.weldano.tid.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.LegacyApiService
import standin.StandInServer

/**
 * HttpRequestManager's requests, for each RequestType that the older screens send, against the servers' stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HttpRequestManagerJobsTest {

    @Before
    fun setUp() {
        // Setup and login come before any request, because request reads the session through
        // Utils.getSessionInfo when it builds its params.
        LegacyFixture.setUp()
        LegacyFixture.login()
    }

    /**
     * A getter, so each use reads LegacyFixture.account as it stands after the login in setUp.
     */
    private val account get() = LegacyFixture.account

    /**
     * Sends one request as a screen does and gives the answer's tag and result, or the failure.
     */
    private fun request(path: String, type: RequestType, params: RequestParams.() -> Unit = {}): Triple<String, RequestResult?, CommonResultCode?> =
        SdkFixture.await { done ->
            val manager = HttpRequestManager(SdkFixture.app, object : HttpRequestManager.HttpRequestCallback {
                // Any answer body is parsed as a RequestResult; an answer that carries an error
                // code still arrives here, as the unknown-session test shows by reading code from
                // the result.
                override fun onSuccess(result: String, tag: String, nextTask: NextTask?) =
                    done(Triple(tag, GSONConverter.parse(result, RequestResult::class.java), null))

                // A failure carries no result, only the CommonResultCode, so callers tell the two
                // outcomes apart by which of the last two values is null.
                override fun onFail(fail: CommonResultCode, tag: String, nextTask: NextTask?) = done(Triple(tag, null, fail))
            })
            // The stored session is set first and the caller's block runs after it, so a block can
            // replace or copy it, as the unknown-session test does.
            val requestParams = RequestParams(clientInfo = ClientInfo()).apply {
                sessionInfo = Utils.getSessionInfo(SdkFixture.app)
                params()
            }
            manager.doRequest(requestParams, path, null, type, false)
        }

    @Test
    fun notificationsArePagedAndReadMarkingLowersTheBadge() {
        // Twelve notifications, so both a full first page of 10 and a second page of 2 are
        // exercised.
        val ids = (1..12).map { LegacyApiService.notify(account, "notification", "title $it", "message $it") }

        val (tag, first, _) = request(HttpRequestManager.notification, RequestType.REQ_NOTIFICATION) { pageInfo = PageInfo() }
        assertEquals(RequestType.REQ_NOTIFICATION.name, tag)
        // The first page is the 10 newest, newest first (the 12th made down to the 3rd), while
        // badgeCount counts all 12 unread.
        assertEquals(ids.reversed().take(10), first!!.notificationInfoList!!.map { it.id })
        assertEquals(12, first.pageInfo!!.badgeCount)

        // REQ_NOTIFICATION_MORE sends the first page's lastId; the remaining 2 come back, and a
        // null lastId marks that no page follows.
        val (_, more, _) = request(HttpRequestManager.notification, RequestType.REQ_NOTIFICATION_MORE) {
            pageInfo = PageInfo(lastId = first.pageInfo!!.lastId)
        }
        assertEquals(ids.reversed().drop(10), more!!.notificationInfoList!!.map { it.id })
        assertNull(more.pageInfo!!.lastId)

        // Reading the oldest notification takes the badge from 12 to 11 and stores READ on that
        // notification.
        val (_, read, _) = request(HttpRequestManager.readNotification, RequestType.REQ_READ_NOTIFICATION) {
            notificationInfo = NotificationInfo(id = ids[0])
        }
        assertEquals(11, read!!.notificationInfo!!.badgeCount)
        assertEquals("READ", LegacyApiService.notifications(account).first { it.id == ids[0] }.readState)
    }

    @Test
    fun settingsCompanyAndClientSecretAreAnswered() {
        // Security flags and the latest version are set on the service first, so the config and
        // company answers can be checked against them.
        LegacyApiService.setSecurity(account, "Y", "Y")
        LegacyApiService.latestVersion = "1.3.0"

        val (_, config, _) = request(HttpRequestManager.appConfiguration, RequestType.REQ_CONFIG)
        assertEquals("Y", config!!.securityInfo!!.otpYn)
        assertEquals(LegacyApiService.OTP_THRESHOLD, config.dateTimeInfo!!.thresholdTime)

        val (_, company, _) = request(HttpRequestManager.applicationInfo, RequestType.REQ_COMPANY)
        assertEquals("1.3.0", company!!.clientInfo!!.latestVersion)
        assertNotNull(company.clientUpdateInfo!!.updateUrl)

        // The answer echoes the state sent in clientInfo and adds a secret and a nonce; the tag is
        // REQ_QR_CODE's name, while the path is appClientSecret.
        val (tag, secret, _) = request(HttpRequestManager.appClientSecret, RequestType.REQ_QR_CODE) {
            clientInfo = ClientInfo(state = "state-1")
        }
        assertEquals(RequestType.REQ_QR_CODE.name, tag)
        assertEquals("state-1", secret!!.clientInfo!!.state)
        assertNotNull(secret.clientInfo!!.clientSecret)
        assertNotNull(secret.clientInfo!!.nonce)
    }

    @Test
    fun homeRequestsKeepTheMoodAndGiveTheUsersPointsMembershipsAndReward() {
        // Two points and one membership: a point request for B gives only b, a request for ALL
        // gives both, and ALL for memberships gives the one.
        LegacyApiService.points(account).addAll(listOf(PointInfo("A", title = "a"), PointInfo("B", title = "b")))
        LegacyApiService.memberships(account).add(MembershipInfo("M", title = "m"))

        val (_, points, _) = request(HttpRequestManager.pointInfo, RequestType.REQ_POINT_INFO_WEB) { pointInfo = PointInfo("B") }
        assertEquals(listOf("b"), points!!.pointInfoList!!.map { it.title })
        val (_, all, _) = request(HttpRequestManager.pointInfo, RequestType.REQ_POINT_INFO_WEB_ALL) { pointInfo = PointInfo("ALL") }
        assertEquals(2, all!!.pointInfoList!!.size)
        val (_, memberships, _) = request(HttpRequestManager.membershipInfo, RequestType.REQ_MEMBERSHIP_INFO) {
            membershipInfo = MembershipInfo("ALL")
        }
        assertEquals(listOf("m"), memberships!!.membershipInfoList!!.map { it.title })

        // The mood sent must be both echoed in the answer and stored on the account.
        val (_, mood, _) = request(HttpRequestManager.dailyMood, RequestType.DAILY_MOOD) { dailyMood = DailyMood("3", "20260101") }
        assertEquals("3", mood!!.dailyMood!!.moodType)
        assertEquals(listOf("3"), LegacyApiService.moods(account).map { it.moodType })

        // The same item seq asked for twice gives a reward of 10 points the first time and none
        // the second, so each item rewards once.
        val (_, item, _) = request(HttpRequestManager.itemInfo, RequestType.REQ_ITEM_INFO) { itemInfo = ItemInfo(seq = "7") }
        assertEquals("10", item!!.reward!!.rewardPoint)
        val (_, again, _) = request(HttpRequestManager.itemInfo, RequestType.REQ_ITEM_INFO) { itemInfo = ItemInfo(seq = "7") }
        assertNull(again!!.reward)
    }

    @Test
    fun anUnknownSessionIsToldToLogInAgainAndAnUnreachableServerFails() {
        // copy keeps the rest of the stored session and swaps only its token; the server still
        // answers, with SESSION_EXPIRED as the result's code, so this arrives through onSuccess.
        val (_, refused, _) = request(HttpRequestManager.notification, RequestType.REQ_NOTIFICATION) {
            sessionInfo = sessionInfo?.copy(sessionToken = "not-a-session")
        }
        assertEquals(LegacyApiService.SESSION_EXPIRED, refused!!.code)

        System.setProperty("tid.server.url", "http://127.0.0.1:9")
        try {
            val (tag, result, fail) = request(HttpRequestManager.notification, RequestType.REQ_NOTIFICATION)
            assertEquals(RequestType.REQ_NOTIFICATION.name, tag)
            assertNull(result)
            assertNotNull(fail)
        } finally {
            // Runs in finally, so StandInServer.start is called even when an assertion above
            // fails.
            StandInServer.start()
        }
    }
}
