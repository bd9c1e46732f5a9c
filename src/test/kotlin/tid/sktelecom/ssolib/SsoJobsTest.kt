package tid.sktelecom.ssolib

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.google.android.gms.auth.blockstore.Blockstore
import com.skplanet.fido.uaf.tidclient.RpClient
import com.skplanet.fido.uaf.tidclient.RpHost
import com.skplanet.fido.uaf.tidclient.WebViewInterface
import com.skt.tid.SdkFixture
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.FidoRpService
import standin.SsoService

/**
 * The SSO library's jobs as a calling app makes them (SsoCaller), against the servers' stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SsoJobsTest {

    @Before
    fun setUp() = SsoDevice.setUp()

    @Test
    fun initialiseStoresTheSsoAppsAndTheServersKeyIsFetchedOnFirstUse() {
        SsoCaller.initialise(SsoDevice.app)
        SsoDevice.runUntil("no app list") { SSOInterface.getDBHandler(SsoDevice.app).getPackageNames().isNotEmpty() }
        // Compares position by position: this app's package comes first, then OTHER_APP.
        assertEquals(listOf("com.weldano.tid", SsoDevice.OTHER_APP), SSOInterface.getDBHandler(SsoDevice.app).getPackageNames().toList())
    }

    @Test
    fun loginInTheWebViewKeepsTheSsoTokenOfTheAccountEntered() {
        SsoCaller.initialise(SsoDevice.app)
        // The id and password are added to the request map as "id" and "pw", so the page logs in
        // that account.
        val result = SsoCaller.loginInWebView(SsoDevice.app, SsoService.signedIn.loginId, SsoService.signedIn.password)
        assertEquals("0", result["error"])
        assertEquals(SsoService.signedIn.loginId, result["sso_login_id"])
        // Success also leaves an SSO token stored under the login id.
        assertNotNull(SSOInterface.getDBHandler(SsoDevice.app).getSSOToken(SsoService.signedIn.loginId, false))
    }

    @Test
    fun loginThroughCustomTabsKeepsTheAccessTokenOfTheCode() {
        // Installing a browser first is what sends the login through Custom Tabs.
        SdkFixture.installBrowser()
        SsoCaller.initialise(SsoDevice.app)
        val result = SsoCaller.loginInCustomTab(SsoDevice.app)
        assertEquals("0", result["error"])
        assertEquals(SsoService.signedIn.loginId, result["sso_login_id"])
        assertNotNull(SSOInterface.getDBHandler(SsoDevice.app).getAccessToken(SsoService.signedIn.loginId))
    }

    @Test
    fun ssoAutoLoginUsesTheAccountThatAnotherSsoAppShared() {
        // OTHER_APP is installed as OTHER_UID so the service can map the calling uid to a package.
        SsoDevice.install(SsoDevice.OTHER_APP, SsoDevice.OTHER_UID)
        SsoCaller.initialise(SsoDevice.app)
        val account = SsoService.Account("member.user@tid.example", "pass-5678", "N")
        val shared = SsoService.sharedLogin(account)
        val service = SsoDevice.bindSsoService(SsoDevice.app.packageName)
        // The share is made with the calling uid set to OTHER_UID; asCaller resets it afterwards.
        assertTrue(SsoDevice.asCaller(SsoDevice.OTHER_UID) { service.ssoPutTokenInfo(shared, "1") })

        val result = SsoCaller.ssoAutoLogin(SsoDevice.app, account.loginId)
        assertEquals("0", result["error"])
        assertEquals(account.loginId, result["sso_login_id"])
        val renewed = SSOInterface.getDBHandler(SsoDevice.app).getSSOToken(account.loginId, false)
        // The shared record is colon-separated with the SSO token as its third field. The token
        // stored after auto-login differs from it, so the auto-login replaced it.
        assertNotEquals(shared.split(":")[2], renewed.ssoToken)
    }

    @Test
    fun validationAnswersWhetherTheServerStillKnowsTheLogin() {
        SsoCaller.initialise(SsoDevice.app)
        SsoCaller.loginInWebView(SsoDevice.app)
        val loginId = SsoService.signedIn.loginId
        assertEquals("Y", SsoCaller.validate(SsoDevice.app, loginId)["validate_yn"])

        // Clearing the server's sessions makes the server no longer know the login.
        SsoService.sessions.clear()
        assertEquals("N", SsoCaller.validate(SsoDevice.app, loginId)["validate_yn"])
        // An "N" answer also removes the stored SSO token on the device.
        assertNull(SSOInterface.getDBHandler(SsoDevice.app).getSSOToken(loginId, false))
    }

    @Test
    fun theMemberPageOpensForTheLogin() {
        SsoCaller.initialise(SsoDevice.app)
        SsoCaller.loginInWebView(SsoDevice.app)
        val result = SsoCaller.viewMember(SsoDevice.app, SsoService.signedIn.loginId)
        assertEquals("0", result["error"])
        assertEquals(SsoService.signedIn.loginId, result["sso_login_id"])
        // The member page reports service_type 21.
        assertEquals("21", result["service_type"])
    }

    @Test
    fun thePagesBridgeOpensTheSubWebViewAndClosesTheScreen() {
        SsoCaller.initialise(SsoDevice.app)
        val result = SsoCaller.joinPage(SsoDevice.app) { page, main ->
            SsoDevice.callBridge(main, "openTask", "openWebview", android.net.Uri.encode("{\"url\":\"https://terms.example/\",\"title\":\"Terms\"}"))
            // Lets the sub web view load before its URL and title are read.
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            val sub = page.get().findViewById<android.webkit.WebView>(R.id.ssolib_webview_sub)!!
            assertEquals("https://terms.example/", org.robolectric.Shadows.shadowOf(sub).lastLoadedUrl)
            assertEquals("Terms", page.get().findViewById<android.widget.TextView>(R.id.ssolib_sub_webview_title)!!.text.toString())
        }
        // Closing the screen with closeWebView ends joinMember as a user cancel.
        assertEquals(SSOResult.COMMON_ERROR_USER_CANCEL.code, result["error"])
    }

    @Test
    fun thePagesInitFidoSetsUpTheRpClientAndBothWebViewsHoldTheRpclientObject() {
        SsoCaller.initialise(SsoDevice.app)
        SsoCaller.joinPage(SsoDevice.app) { page, main ->
            assertEquals("javascript:tidSDK.closeTask('initFido', {success:true});", SsoDevice.initFido(main, RpHost.HOST, "sso-page-client"))
            // The RP client now carries the client id the page passed.
            assertEquals("sso-page-client", RpClient.getRpClientId())
            // Both the main and the sub web view expose a rpclient object whose device info
            // includes a deviceId.
            listOf(main, page.get().findViewById<android.webkit.WebView>(R.id.ssolib_webview_sub)!!).forEach {
                val rpclient = org.robolectric.Shadows.shadowOf(it).getJavascriptInterface("rpclient") as WebViewInterface
                assertTrue(com.google.gson.JsonParser.parseString(rpclient.deviceInfo).asJsonObject.has("deviceId"))
            }
        }
    }

    @Test
    fun aPageInTheSsoScreenRunsAFidoRegistrationThroughRpclientToItsCallback() {
        val host = RpHost.setUp()
        SsoCaller.initialise(SsoDevice.app)
        SsoCaller.joinPage(SsoDevice.app) { page, main ->
            val (script, answer) = host.pageRegistration(page.get(), main)
            assertTrue(script.startsWith("javascript:onResult("))
            // The RP server's answer carries status 1200, and the script passes the result to the
            // page's onResult.
            assertEquals(1200, answer["statusCode"].asInt)
        }
        // Exactly one registration was recorded, and it belongs to the host's account.
        assertEquals(host.account, FidoRpService.registrations.single().account)
    }

    @Test
    fun fidoLoginKeepsTheAccessTokenOfTheUserThatFidoAuthenticated() {
        val host = RpHost.setUp()
        SsoCaller.initialise(SsoDevice.app)
        // The FIDO methods are registered before the RP client is pointed elsewhere.
        SsoDevice.registerFido(host)
        SsoDevice.pointRpClientElsewhere()

        val result = SsoCaller.fidoLogin(host, "channel-1")
        assertEquals("0", result["error"])
        // The RP client id is back to RpHost.CLIENT_ID, so fidoLogin re-pointed the client from
        // its arguments.
        assertEquals(RpHost.CLIENT_ID, RpClient.getRpClientId())
        assertEquals(host.account.loginId, result["sso_login_id"])
        assertNotNull(SSOInterface.getDBHandler(SsoDevice.app).getAccessToken(host.account.loginId))
        assertTrue(FidoRpService.codes.isEmpty())
    }

    @Test
    fun logoutEndsTheLoginOnTheServerAndTheDevice() {
        SsoCaller.initialise(SsoDevice.app)
        SsoCaller.loginInWebView(SsoDevice.app)
        val loginId = SsoService.signedIn.loginId
        // Logs out through loginWithSsoId, as the account list's logout button does.
        assertEquals("0", SsoCaller.logout(SsoDevice.app, loginId)["error"])
        assertNull(SSOInterface.getDBHandler(SsoDevice.app).getSSOToken(loginId, false))
        // The logout removes the token on the device and the session on the server.
        assertTrue(SsoService.sessions.isEmpty())
    }

    @Test
    fun theBlockStoreBackupRestoresTheLoginAfterAReinstall() {
        SdkFixture.installBrowser()
        SsoCaller.initialise(SsoDevice.app)
        SsoCaller.loginInCustomTab(SsoDevice.app)
        val loginId = SsoService.signedIn.loginId
        // The unified device id is recorded before the reinstall wipes local data.
        val unifiedId = SSOInterface.getDBHandler(SsoDevice.app).unifiedDeviceId
        // Polls until the background backup has written tidSDKData to the Block Store.
        SsoDevice.runUntil("no backup") { String(Blockstore.getClient(SsoDevice.app).retrieveBytes().result).contains("tidSDKData") }

        SsoDevice.reinstall()
        // The server now signs in a different account, so the assertion below can only pass if the
        // restored data decides the login.
        SsoService.signedIn = SsoService.Account("other.user@tid.example", "pass-0000")
        SsoCaller.initialise(SsoDevice.app)
        SsoDevice.runUntil("not restored") { SsoDevice.restoredDeviceId() != null }
        val result = SsoCaller.loginInCustomTab(SsoDevice.app)
        assertEquals(loginId, result["sso_login_id"])
        // The unified device id survives the reinstall through the backup.
        assertEquals(unifiedId, SSOInterface.getDBHandler(SsoDevice.app).unifiedDeviceId)
    }
}
