package com.weldano.tid

import com.weldano.tid.data.repository.TidRepositoryImpl
import com.weldano.tid.data.util.PreferenceUtil
import com.weldano.tid.sdk.view.webview.TidWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.AppApiService

// The program's jobs, each from the launcher through MainActivity, against the servers' stand-in
class MainActivityJobsTest : AppDriverTest() {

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

        // The system's back does what the screen's back does
        again.close()
        val third = AppDriver()
        third.back()
        assertTrue(third.finished())
    }

    @Test
    fun requiredUpdateSendsTheUserToTheStoreAndCloses() {
        AppApiService.latestVersion = "2.0.0"
        AppApiService.mandatoryVersion = "2.0.0"
        val app = AppDriver()
        assertTrue("A new version is required. Update the app to go on." in app.texts())

        app.tap("Update")
        assertEquals(AppApiService.STORE_URL, app.started.last().dataString)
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
        // The code goes with the SDK's login to the browser
        assertTrue(app.browsed("user_code=1234567"))
    }

    // The side menu's links, from the menu tree that the stand-in serves
    @Test
    fun sideMenuLinksOpenTheirPageOrTheLoginFirst() {
        val app = AppDriver()
        app.tap("#3")
        app.tap("Notices")
        assertEquals(TidWebViewActivity::class.java.name, app.started.last().component?.className)
        assertEquals("(web) web/notices", app.texts().first())

        // The page's script closes it (the SDK shows one page at a time); the app takes the close for an error
        // (its codes are hidden), whose back goes to the menu again
        app.script("closeWebView()")
        app.tap("#1")
        app.tap("#3")
        app.tap("My account")
        assertTrue(app.browsed("/oidc/v20/authorize"))
    }
}
