package com.weldano.tid

import com.app.jni.NEJni
import com.skt.tid.SdkFixture
import com.skt.tid.view.webview.TidAuthWebViewActivity
import com.weldano.tid.data.repository.TidRepositoryImpl
import com.weldano.tid.data.util.PreferenceUtil
import com.weldano.tid.domain.model.http.response.app.AppInitMenus
import com.weldano.tid.sdk.view.webview.TIDWebViewInterface
import com.weldano.tid.sdk.view.webview.TidWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.AppApiService

// The program's jobs, each from the launcher through MainActivity, against the servers' stand-in
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppDriver.PHONE)
class MainActivityJobsTest {

    // A fresh server and SDKs that forget the previous test's application
    @Before
    fun setUp() = SdkFixture.setUp()

    @After
    fun tearDown() = AppDriver.closeAll()

    // The tab controls of the main shell, in the top bar's order after the home logo, the bell and the menu
    private val qrTab = "#4"
    private val otpTab = "#6"

    @Test
    fun startGoesFromTheSplashToTheMainShellOnceAppInitAnswers() {
        val app = AppDriver()

        assertTrue(app.texts().containsAll(listOf("#6", "Log in")))
    }

    @Test
    fun startShowsTheNoConnectionScreenWhileTheNetworkIsDown() {
        AppDriver.network(up = false)
        val app = AppDriver()

        assertEquals(listOf("#1", "No connection", "Check the network connection and try again.", "OK"), app.texts())
    }

    @Test
    fun errorScreenRetriesWithItsConfirmAndClosesTheAppWithItsBack() {
        AppDriver.network(up = false)
        val app = AppDriver()
        app.tap("OK")
        assertTrue("No connection" in app.texts())

        AppDriver.network(up = true)
        app.tap("OK")
        assertTrue("Log in" in app.texts())

        app.close()
        AppDriver.network(up = false)
        val again = AppDriver()
        again.tap("#1")
        assertTrue(again.finished())
    }

    @Test
    fun requiredUpdateSendsTheUserToTheStoreAndCloses() {
        AppApiService.latestVersion = "2.0.0"
        AppApiService.mandatoryVersion = "2.0.0"
        val app = AppDriver()
        assertTrue("A new version is required. Update the app to go on." in app.texts())

        app.tap("Update")
        assertEquals(AppApiService.STORE_URL, shadowOf(app.activity).nextStartedActivity.dataString)
        assertTrue(app.finished())
    }

    @Test
    fun recommendedUpdateCanBeLeftForLater() {
        AppApiService.latestVersion = "2.0.0"
        val app = AppDriver()
        assertTrue("A new version is available." in app.texts())

        app.tap("Later")
        assertTrue("Log in" in app.texts())
        assertEquals("2.0.0", TidRepositoryImpl(PreferenceUtil(app.activity), app.activity).getRejectedUpdateVersion())
    }

    @Test
    fun mainShellPagesAreReachedByTheirTabsAndBySwiping() {
        val app = AppDriver()
        app.tap(qrTab)
        assertTrue("QR login" in app.texts())
        app.tap(otpTab)
        assertTrue("Log in to see your OTP number." in app.texts())

        app.swipe("right")
        assertFalse("Log in to see your OTP number." in app.texts())
        app.swipe("right")
        assertTrue("QR login" in app.texts())
    }

    @Test
    fun authCodeScreenHandsItsCodeBackToTheQrPage() {
        val app = AppDriver()
        app.tap(qrTab)
        app.tap("Enter auth code")
        assertTrue("Enter the 7-digit code shown on the screen." in app.texts())

        app.type("1234567")
        val login = shadowOf(app.activity.application).nextStartedActivity
        assertEquals(TidAuthWebViewActivity::class.java.name, login.component?.className)
        assertTrue("QR login" in app.texts())
    }

    // The side menu's links (menu button #3; the menu's rows are the controls after its own, #9 and #10)
    @Test
    fun sideMenuLinksOpenTheirPageOrTheLoginFirst() {
        AppApiService.menus = listOf(
            AppInitMenus(style = "H1", login = false, title = "Notices", path = "web/notices"),
            AppInitMenus(style = "H1", title = "Account", path = "web/account"),
        )
        val app = AppDriver()
        app.tap("#3")
        app.tap("#9")
        val page = shadowOf(app.activity.application).nextStartedActivity
        assertEquals(TidWebViewActivity::class.java.name, page.component?.className)
        assertTrue("web/notices" in page.getStringExtra(NEJni.callProcess(""))!!)

        app.tap("#3")
        app.tap("#10")
        val login = shadowOf(app.activity.application).nextStartedActivity
        assertEquals(TidAuthWebViewActivity::class.java.name, login.component?.className)

        // The page's script closes it: the SDK shows one page at a time
        val webView = Robolectric.buildActivity(TidWebViewActivity::class.java, page).setup().get().binding.webView
        (shadowOf(webView).getJavascriptInterface("") as TIDWebViewInterface).closeWebView()
    }
}
