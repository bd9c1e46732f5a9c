package com.weldano.tid

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.security.NoSuchAlgorithmException

// The main shell's own jobs from the launcher: the QR scan, deep links and scheme commands, pushes, the first
// run's prompts and back. Where a login starts, it ends at user init (README: its OTP number's digest is hidden).
class MainActivityShellJobsTest : AppDriverTest() {

    // The camera's code reaches the app's analyzer; every code reads as an OIDC1 one (the paths that tell them
    // apart are hidden, and every text holds the empty one), which asks for the login first. With the camera's
    // permission taken back, the page asks for it under its hidden name, which Android refuses.
    @Test
    fun scannedQrCodeAsksForTheLoginFirstAndARefusedCameraEndsTheApp() {
        val app = AppDriver()
        app.tap("#4")
        app.scan("https://qr.example/oidc2/device?user_code=1234567")
        assertTrue(app.browsed("/oidc/v20/authorize"))
        assertFalse(app.browsed("user_code"))
        assertTrue(app.ended is NoSuchAlgorithmException)

        val refused = AppDriver()
        refused.deny()
        refused.tap("#4")
        assertTrue(refused.ended is IllegalArgumentException)
    }

    // A link selects the QR page, which takes it for a scanned code
    @Test
    fun deepLinkGoesToTheQrPageAsAScannedCode() {
        val app = AppDriver()
        app.openLink("com.weldano.tid://qr?user_code=1234567")

        assertTrue(app.browsed("/oidc/v20/authorize"))
        assertFalse(app.browsed("user_code"))
        assertTrue(app.ended is NoSuchAlgorithmException)
    }

    // In the foreground the service posts a push only after a kept login, read under a hidden key: none shows. In
    // the background Firebase shows it; its tap hands MainActivity the push's data, whose scheme (under a hidden
    // key) MainViewModel.runScheme carries out: the empty one selects the QR page, any other opens as a menu link,
    // which needs the login
    @Test
    fun pushedSchemeRunsWhenItsNotificationIsTapped() {
        val app = AppDriver()
        app.push("gcm.n.e=1,gcm.notification.title=Scan,gcm.notification.body=Open the QR page,=")
        assertTrue(app.texts().none { it.startsWith("(notification)") })

        app.home()
        app.push("gcm.n.e=1,gcm.notification.title=Scan,gcm.notification.body=Open the QR page,=")
        assertTrue("(notification) fcm_fallback_notification_channel: Scan / Open the QR page (badge)" in app.texts())
        app.tap("Scan")
        assertTrue("QR login" in app.texts())

        app.home()
        app.push("gcm.n.e=1,gcm.notification.title=Sign-in,gcm.notification.body=Approve it,=otpAuth")
        app.tap("Sign-in")
        assertTrue(app.browsed("/oidc/v20/authorize"))
    }

    // The permission guide and the coach marks read as already shown (their flags are hidden)
    @Test
    fun firstRunShowsNeitherThePermissionGuideNorTheCoachMarks() {
        val texts = AppDriver().texts()

        assertTrue("Log in" in texts)
        assertTrue(texts.none { it in listOf("Permissions the app uses", "Close guide", "Scan a QR code on this tab to log in.") })
    }

    // Back closes the menu, then goes from another page to Home; there a second press exits
    @Test
    fun backClosesTheMenuGoesHomeAndExitsOnASecondPress() {
        val app = AppDriver()
        app.tap("#3")
        app.back()
        assertFalse("Join" in app.texts())

        app.tap("#4")
        app.back()
        assertTrue("Log in" in app.texts() && "QR login" !in app.texts())
        app.back()
        assertTrue("(toast) Press back again to exit." in app.texts())
        app.back()
        assertTrue(app.finished())
    }
}
