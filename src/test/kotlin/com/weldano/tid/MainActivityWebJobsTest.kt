package com.weldano.tid

import android.os.Build
import com.skt.tid.TidAuthLib
import com.skt.tid.view.AppToAppBridgeActivity
import com.weldano.tid.sdk.TidAuthLibExtension
import com.weldano.tid.sdk.view.webview.TidWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.AppApiService
import standin.SignInService
import java.security.NoSuchAlgorithmException

// The jobs that go on outside MainActivity (the SDKs' screens, the browser, the web pages), each from the
// launcher against the servers' stand-in
class MainActivityWebJobsTest : AppDriverTest() {

    // Each login ends where user init's OTP seed reaches the OTP page: its number's key is derived with a
    // digest whose name is hidden (README). Logins take a while (settle() returns at once when the app has ended).
    @Test
    fun loginFromHomeTheSideMenuAndTheOtpPageGoesThroughTheBrowserToUserInit() {
        listOf(listOf("Log in"), listOf("#3", "Log in"), listOf("#6", "Log in")).forEach { taps ->
            SignInService.browserAccount.data.remove(AppApiService.OTP_SEED)
            val app = AppDriver()
            taps.forEach(app::tap)
            app.settle()

            assertTrue(app.started.any { it.component?.className == AppToAppBridgeActivity::class.java.name })
            assertNotNull(SignInService.browserAccount.data[AppApiService.OTP_SEED])
            assertTrue(app.ended is NoSuchAlgorithmException)
        }
    }

    @Test
    fun joinFromTheSideMenuOpensANewAccount() {
        val before = SignInService.browserAccount
        val app = AppDriver()
        app.tap("#3")
        app.tap("Join")
        app.settle()

        assertTrue(app.browsed("acr_values=join"))
        assertNotEquals(before, SignInService.browserAccount)
        assertNotNull(SignInService.browserAccount.data[AppApiService.OTP_SEED])
    }

    @Test
    fun bellBeforeLoginAsksForTheLoginFirst() {
        val app = AppDriver()
        app.tap("#2")
        app.settle()

        assertTrue(app.browsed("/oidc/v20/authorize"))
        assertTrue(app.started.none { it.component?.className == TidWebViewActivity::class.java.name })
        assertTrue(app.ended is NoSuchAlgorithmException)
    }

    // Any password passes (the check compares two hidden hashes); the settings reach the SDKs under option
    // names that the app hides, so both keep the device's
    @Test
    fun versionTextOpensTheConfigScreenBehindItsPassword() {
        val app = AppDriver()
        app.tap("#3")
        app.tap("Version 1.0.0")
        app.type("any")
        app.enter()
        app.tap("OS Version")
        app.type("9")
        app.tap("기기 정보 저장")

        assertEquals(Build.VERSION.RELEASE, TidAuthLib.osVersion)
        assertEquals(Build.VERSION.RELEASE, TidAuthLibExtension.osVersion)
        app.tap("#2")
        assertTrue(app.texts().none { it.startsWith("OS Version") })
    }

    // The pages' scripts: every task key is hidden, so a task reaches the first one (closing a popup web view);
    // the browser's intent has a hidden action that no app takes; the SDK's page closes and the app reads the
    // close as an error
    @Test
    fun pagesReachTheAppThroughTheirScriptInterface() {
        val app = AppDriver()
        // A task whose result is no JSON object is left alone
        app.script("openTask('tab', 'null')")
        app.script("openTask('tab', '{')")
        app.script("openTask('', '{}')")
        assertTrue("(web) javascript:tidApp.closeTask('popupWebview', {success:true});" in app.texts())

        app.script("openBrowser('https://www.example.com/')")
        assertEquals("" to "https://www.example.com/", app.started.last().let { it.action to it.dataString })

        app.tap("#3")
        app.tap("Notices")
        app.script("closeWebView()")
        assertTrue("No response" in app.texts())
    }

    // A popup's "don't show again" mark is read under a hidden key and compared with a hidden value, so every
    // popup of app init reads as dismissed
    @Test
    fun appInitPopupsReadAsDismissed() {
        AppApiService.popup = AppApiService.popupOf("system-half")
        val app = AppDriver()

        assertTrue(app.texts().none { "A system" in it || "popup" in it })
        assertTrue("Log in" in app.texts())
    }
}
