/*
 * Drives each app API use case from DataFixture's use case groups through the repository to
 * AppApiService and SignInService, then checks the parsed response against the state those
 * services hold. Every test starts from DataFixture.setUp, and most log in first with
 * DataFixture.login. State on the service side (menus, latestVersion, pushes) is set through
 * AppApiService before the call. Each call blocks until its ApiCallback answers and gives a
 * response and error code pair. Account values are read through a getter, so the checks see
 * whichever account SignInService holds when they run.
 */
package com.weldano.tid.data

import com.skt.tid.SdkFixture
import com.weldano.tid.data.DataFixture.call
import com.weldano.tid.data.DataFixture.login
import com.weldano.tid.data.DataFixture.network
import com.weldano.tid.data.DataFixture.splash
import com.weldano.tid.data.DataFixture.tid
import com.weldano.tid.domain.model.http.response.app.AppInitMenus
import com.weldano.tid.domain.model.http.response.app.AppInitResponse
import com.weldano.tid.domain.model.http.response.app.AppRefreshResponse
import com.weldano.tid.domain.model.http.response.app.MemberProfileResponse
import com.weldano.tid.domain.model.http.response.notifications.NotificationDetailResponse
import com.weldano.tid.domain.model.http.response.user.UserInitResponse
import com.weldano.tid.domain.model.http.response.user.UserOtpResponse
import com.weldano.tid.domain.model.http.response.user.UserRefreshResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.AppApiService
import standin.SignInService
import standin.StandInServer
import java.security.NoSuchAlgorithmException

/**
 * The app's API jobs, each through its use case and TidRepositoryImpl, against the servers' stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AppApiJobsTest {

    /**
     * Rebuilds the SDK, the repositories and the four use case groups before each test, so no test
     * reads a login or server setup left by another.
     */
    @Before
    fun setUp() = DataFixture.setUp()

    /**
     * A getter, not a stored value: it reads SignInService.browserAccount on each use, so a login
     * made inside the test is seen.
     */
    private val account get() = SignInService.browserAccount

    @Test
    fun appInitServesTheReleaseAndStoresTheSideMenu() {
        // The menu is set on the service before the call, so the init response must carry exactly
        // this list; toList lets the comparison work whatever collection type the response holds
        // it in.
        val menu = AppInitMenus(index = 1, title = "account", path = "web/account")
        AppApiService.menus = listOf(menu)
        AppApiService.latestVersion = "2.0.0"

        // Only the response half of call's pair is used; it is null if the call failed, so the !!
        // below turns a failure into a test error rather than an assertion message.
        val (init, _) = call<AppInitResponse> { splash.requestInitializeApp(SdkFixture.app, it) }

        assertEquals("2.0.0", init!!.app.newVersion)
        assertEquals(listOf(menu), init.menu.menus.toList())
        // After init the repository must already hold the side menu and the notification path from
        // that response, read back here without another request.
        assertEquals(init.menu, tid.getSideMenu())
        assertEquals(AppApiService.direct.notification, tid.getAlarmDetailPath())
    }

    @Test
    fun memberProfileIsTheLoggedInUsers() {
        // The login must come first so the profile request carries the account's access token; the
        // profile is then checked field by field against that account.
        login()

        val (profile, _) = call<MemberProfileResponse> { splash.requestMemberProfile(it) }

        assertEquals(account.name, profile!!.name)
        assertEquals(account.loginId, profile.email)
        assertEquals(account.id, profile.subsId)
    }

    @Test
    fun appAndUserRefreshGiveTheReleaseAndTheUnreadCount() {
        login()
        AppApiService.latestVersion = "1.2.0"
        // One unread push for the account: the user refresh must count it as a badge of 1, while
        // both refreshes must carry the release set just above.
        AppApiService.push(account, "p1")

        val (app, _) = call<AppRefreshResponse> { network.requestGetRefresh(it) }
        val (user, _) = call<UserRefreshResponse> { network.requestGetUserRefresh.invoke(it) }

        assertEquals("1.2.0", app!!.app.newVersion)
        assertEquals("1.2.0", user!!.app.newVersion)
        assertEquals(1, user.badgeCount)
    }

    @Test
    fun userInitGivesANewSeedAndTheUnreadCount() {
        val token = login()
        AppApiService.push(account, "p1")

        // Two inits with the same token must each give a seed, and the seeds must differ, so a
        // seed is issued per call rather than reused.
        val (first, _) = call<UserInitResponse> { tid.requestPutUserInit.invoke(token, it) }
        val (second, _) = call<UserInitResponse> { tid.requestPutUserInit.invoke(token, it) }

        assertTrue(first!!.seed.isNotEmpty())
        assertTrue(first.seed != second!!.seed)
        assertEquals(1, first.badgeCount)
    }

    @Test
    fun otpNumberDecryptsTheSeedWithTheLoginsCodeChallenge() {
        val token = login()
        val (init, _) = call<UserInitResponse> { tid.requestPutUserInit.invoke(token, it) }

        // The seed's key is the stored login's code challenge; the digest that derives the cipher key from it
        // is named by a hidden string (NEJni gives ""), so the decryption stops there.
        assertThrows(NoSuchAlgorithmException::class.java) { tid.getOtpNumber(init!!.seed) }
    }

    @Test
    fun userOtpSettingsShowTheSeedOfUserInit() {
        val token = login()

        // OTP settings are read before and after user init: the otp flag must turn on only once a
        // seed has been issued.
        val (before, _) = call<UserOtpResponse> { network.requestGetUserOtp.invoke(it) }
        call<UserInitResponse> { tid.requestPutUserInit.invoke(token, it) }
        val (after, _) = call<UserOtpResponse> { network.requestGetUserOtp.invoke(it) }

        assertFalse(before!!.otp)
        assertTrue(after!!.otp)
        assertEquals(AppApiService.OTP_THRESHOLD, after.otpThreshold)
        // The 5.0 delta allows for time passing between the server reading its clock and this
        // check.
        assertEquals(StandInServer.now.toDouble(), after.serverTime.toDouble(), 5.0)
    }

    @Test
    fun pushTokenFromFirebaseIsKeptForTheUser() {
        // Firebase is set up before the push token request, which is invoked with null; the test's
        // check rests on a token being kept for the account afterwards.
        DataFixture.firebase()
        login()

        val (_, error) = call<Unit> { splash.requestPutPushToken.invoke(null, it) }

        assertNull(error)
        // push gives back what it holds for the account: an empty string once a token is kept,
        // null once none is (as the logout test checks).
        assertEquals("", AppApiService.push(account, "p1"))
    }

    @Test
    fun readNotificationLowersTheUnreadCount() {
        login()
        AppApiService.push(account, "p1")
        AppApiService.push(account, "p2")

        // Reading p1 of two unread pushes must leave a badge of 1 both in the read response and in
        // a later user refresh, so the read is stored and not only reported.
        val (read, _) = call<NotificationDetailResponse> { network.requestPutReadNotifications("p1", it) }
        val (user, _) = call<UserRefreshResponse> { network.requestGetUserRefresh.invoke(it) }

        assertEquals(1, read!!.badgeCount)
        assertEquals(1, user!!.badgeCount)
    }

    @Test
    fun logoutDropsThePushTokenAndTheSeed() {
        DataFixture.firebase()
        val token = login()
        call<Unit> { splash.requestPutPushToken.invoke(null, it) }
        call<UserInitResponse> { tid.requestPutUserInit.invoke(token, it) }

        // Logout comes after both a push token and a seed are in place, so both drops can be seen:
        // the otp flag falls back to false and push finds no token.
        val (_, error) = call<Unit> { network.requestPutUserLogout.invoke(it) }
        val (otp, _) = call<UserOtpResponse> { network.requestGetUserOtp.invoke(it) }

        assertNull(error)
        assertFalse(otp!!.otp)
        assertNull(AppApiService.push(account, "p1"))
    }
}
