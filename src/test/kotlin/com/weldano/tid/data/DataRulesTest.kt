package com.weldano.tid.data

import com.weldano.tid.data.DataFixture.call
import com.weldano.tid.data.DataFixture.network
import com.weldano.tid.data.DataFixture.tid
import com.weldano.tid.domain.model.http.response.notifications.NotificationDetailResponse
import com.weldano.tid.domain.model.http.response.user.UserInitResponse
import com.weldano.tid.domain.model.http.response.user.UserOtpResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules that the data layer's jobs rest on.
 */
@RunWith(RobolectricTestRunner::class)
class DataRulesTest {

    @Before
    fun setUp() = DataFixture.setUp()

    @Test
    fun aRefusedCallReachesTheUseCaseWithTheServersCode() {
        // No login: GET, POST, PUT and DELETE each go out without a token and are refused (invalid access token).
        val codes = listOf(
            call<UserOtpResponse> { network.requestGetUserOtp.invoke(it) }.second,
            call<UserInitResponse> { tid.requestPutUserInit.invoke("", it) }.second,
            call<NotificationDetailResponse> { network.requestPutReadNotifications("p1", it) }.second,
            call<Unit> { network.requestPutUserLogout.invoke(it) }.second,
        )

        assertEquals(listOf("4014", "4014", "4014", "4014"), codes)
    }

    @Test
    fun noOtpNumberWithoutALogin() {
        assertNull(tid.getOtpNumber("seed"))
    }
}
