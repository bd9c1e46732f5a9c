package tid.sktelecom.ssolib

import android.net.Uri
import com.skplanet.fido.uaf.tidclient.RpHost
import com.skplanet.fido.uaf.tidclient.WebViewInterface
import com.skt.tid.SdkFixture
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.SsoService

/**
 * The SSO library's example (see README): a calling app's jobs in order, against the servers' stand-in, each
 * result map printed. Surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner::class)
class SsoExample {
    @Test
    fun run() {
        SsoDevice.setUp()
        val host = RpHost.setUp()
        val app = SsoDevice.app
        val user = SsoService.signedIn.loginId
        SsoCaller.initialise(app)
        // initialise stores the list of SSO apps in the background, so the run waits for it before
        // printing.
        SsoDevice.runUntil("no app list") { SSOInterface.getDBHandler(app).getPackageNames().isNotEmpty() }
        println("== initialise: SSO apps ${SSOInterface.getDBHandler(app).getPackageNames().toList()}")
        println("== login in the web view: ${SsoCaller.loginInWebView(app, user, SsoService.signedIn.password)}")
        println("== token validation: ${SsoCaller.validate(app, user)}")
        println("== member page: ${SsoCaller.viewMember(app, user)}")
        // The join page's bridge calls run on its main web view before joinPage closes the screen
        // through closeWebView.
        println("== the page's bridge (openTask, closeWebView): " + SsoCaller.joinPage(app) { page, main ->
            SsoDevice.callBridge(main, "openTask", "openWebview", Uri.encode("{\"url\":\"https://terms.example/\",\"title\":\"Terms\"}"))
            println("== the page's initFido (the RP client's host and id): ${SsoDevice.initFido(main, RpHost.HOST, RpHost.CLIENT_ID)}")
            val rpclient = shadowOf(main).getJavascriptInterface("rpclient") as WebViewInterface
            println("== the page's rpclient object, getDeviceInfo: ${rpclient.deviceInfo}")
            // A passcode registration is made from the page through rpclient. The run gets the
            // script the app sends back to the page and the RP server's answer.
            val (script, answer) = host.pageRegistration(page.get(), main)
            println("== the page's processUAFOperation (a passcode registration) to its callback:\n$script\n== the RP server's answer: $answer")
        })
        // Registration happens while the RP client still points at the RP host; fidoLogin needs
        // both the passcode and the fingerprint.
        SsoDevice.registerFido(host)
        // With the RP client pointed at a host where nothing answers, the FIDO login only works if
        // it re-points the client using the host and client id it is given.
        SsoDevice.pointRpClientElsewhere()
        println("== FIDO login, given the RP's host and client id (the RP client pointed elsewhere before) (${host.account.loginId}'s passcode and fingerprint registered): ${SsoCaller.fidoLogin(host, "channel-1")}")
        println("== logout: ${SsoCaller.logout(app, user)}")

        // The second app is installed under OTHER_UID so a binder call made as that uid maps to
        // its package.
        SsoDevice.install(SsoDevice.OTHER_APP, SsoDevice.OTHER_UID)
        val member = SsoService.Account("member.user@tid.example", "pass-5678", "N")
        val shared = SsoService.sharedLogin(member)
        val service = SsoDevice.bindSsoService(app.packageName)
        // The share is made on this app's own SSO service, bound as another app binds it and
        // called with OTHER_UID as the calling uid.
        println("== $OTHER shares its login: " + SsoDevice.asCaller(SsoDevice.OTHER_UID) { service.ssoPutTokenInfo(shared, "1") })
        println("== SSO auto-login with it: ${SsoCaller.ssoAutoLogin(app, member.loginId)}")

        // A Custom Tabs browser must be installed before the login that goes through it.
        SdkFixture.installBrowser()
        println("== login through Custom Tabs: ${SsoCaller.loginInCustomTab(app)}")
        // The unified device id is recorded before the reinstall, to compare with the id
        // afterwards.
        val unified = SSOInterface.getDBHandler(app).unifiedDeviceId
        // The Block Store backup is written in the background, so the run polls until it holds
        // tidSDKData.
        SsoDevice.runUntil("no backup") { blockStore().contains("tidSDKData") }
        println("== Block Store backup: ${blockStore()}")
        // reinstall deletes the database and preferences and starts a new process, but leaves the
        // Block Store as it was.
        SsoDevice.reinstall()
        // The server's signed-in account is changed so that a login from restored data can be told
        // apart from a fresh sign-in.
        SsoService.signedIn = SsoService.Account("other.user@tid.example", "pass-0000")
        SsoCaller.initialise(app)
        // Initialising after the reinstall restores the device id from the backup in the
        // background.
        SsoDevice.runUntil("not restored") { SsoDevice.restoredDeviceId() != null }
        val restored = SsoCaller.loginInCustomTab(app)
        println("== after a reinstall, login through Custom Tabs: $restored, unified device id kept: ${unified == SSOInterface.getDBHandler(app).unifiedDeviceId}")
    }

    /**
     * Reads the whole Block Store entry and decodes its bytes as a string.
     */
    private fun blockStore() = String(com.google.android.gms.auth.blockstore.Blockstore.getClient(SsoDevice.app).retrieveBytes().result)

    private companion object {
        // Lets the string templates above name the other app through the short name $OTHER.
        const val OTHER = SsoDevice.OTHER_APP
    }
}
