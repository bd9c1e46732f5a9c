/*
 * Each test sets up the device and initialises the library on the Robolectric app, then drives the
 * library and checks what comes back. The paths are the bound SSO service, the RP host's FIDO
 * login, the web page's initFido or a web-view login, and the checks look at the answer, the
 * result map, the stored tokens or the page's JavaScript reply. SsoDevice.asCaller runs a call
 * under the uid it is given, so the service's checks see that uid as the caller.
 */
package tid.sktelecom.ssolib

import com.skplanet.fido.uaf.tidclient.RpClient
import com.skplanet.fido.uaf.tidclient.RpHost
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus
import com.skplanet.fido.uaf.tidclient.util.Request.ACR
import com.skplanet.fido.uaf.tidclient.util.Request.FIDO_TYPE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.SsoService
import tid.sktelecom.ssolib.common.AesEncryptor
import tid.sktelecom.ssolib.common.DefaultConstants
import tid.weldano.ssolib.model.SSOThirdPartyRequest

/**
 * The rules that the SSO library's jobs rest on: who its SSO service lets in, the third-party request's
 * freshness, which of two records of a login a sync keeps, and a refused login's result.
 */
@RunWith(RobolectricTestRunner::class)
class SsoRulesTest {

    @Before
    fun setUp() {
        // The device comes first, because SsoCaller.initialise is handed SsoDevice.app.
        SsoDevice.setUp()
        SsoCaller.initialise(SsoDevice.app)
    }

    @Test
    fun theSsoServiceLetsInOnlyListedAppsWithTheirOwnCertificate() {
        val record = SsoService.sharedLogin(SsoService.Account("member.user@tid.example", "pass-5678"))
        // The service is bound under the app's own package, while the calls below come from other
        // uids.
        val service = SsoDevice.bindSsoService(SsoDevice.app.packageName)
        // This sets up two refused callers: a package installed under uid 10_200 and never signed,
        // and OTHER_APP installed with a certificate other than the default one.
        SsoDevice.install("com.example.unlisted", 10_200)
        SsoDevice.install(SsoDevice.OTHER_APP, SsoDevice.OTHER_UID, certificate = "another certificate")
        assertFalse(SsoDevice.asCaller(10_200) { service.ssoPutTokenInfo(record, "1") })
        assertFalse(SsoDevice.asCaller(SsoDevice.OTHER_UID) { service.ssoPutTokenInfo(record, "1") })
        // A refused caller gets null from the read, where a refused write gave false.
        assertNull(SsoDevice.asCaller(SsoDevice.OTHER_UID) { service.ssoGetTokenInfoAll("1") })

        // Once OTHER_APP is signed, the same uid's put succeeds, and the read under "1" gives back
        // exactly the one record that was put.
        SsoDevice.sign(SsoDevice.OTHER_APP)
        assertTrue(SsoDevice.asCaller(SsoDevice.OTHER_UID) { service.ssoPutTokenInfo(record, "1") })
        assertEquals(record, SsoDevice.asCaller(SsoDevice.OTHER_UID) { service.ssoGetTokenInfoAll("1") }!!.single())
    }

    @Test
    fun aThirdPartyRequestIsAnsweredUnderItsAppsKeyOnlyWhileFresh() {
        SsoDevice.install("com.example.partner", 10_300)
        val service = SsoDevice.bindSsoService(SsoDevice.app.packageName)
        // The key is made for uid 10_300, the same uid that asks below, so the request and the
        // answer are encrypted under the asking app's key.
        val key = AesEncryptor(SsoDevice.app, 10_300)
        fun ask(age: Long) = SsoDevice.asCaller(10_300) {
            service.ssoGetTokenInfoAllFor3rdPartyApp("1", key.encrypt(SSOThirdPartyRequest().apply {
                clientId = "partner-client"; nonce = "n-1"; serverUrl = DefaultConstants.getHostUrl()
                // The timestamp is moved back by age milliseconds: ask(0) is answered, while
                // ask(10_000), ten seconds old, gives null.
                timestamp = (System.currentTimeMillis() - age).toString()
            }.jsonString))
        }
        val answer = ask(0)!!
        assertEquals(1, answer.size)
        assertEquals(tid.sktelecom.ssolib.common.CommonUtils.getDeviceId(SsoDevice.app, false), key.decrypt(answer[0]))
        assertNull(ask(10_000))
    }

    @Test
    fun aFidoLoginWithoutBothMethodsRegisteredEndsWithTheRpClientsError() {
        val host = RpHost.setUp()
        // Only a PIN registration is set on the host, so the login lacks one of the two methods it
        // needs.
        host.fido(FIDO_TYPE.REG, ACR.PIN)

        val result = SsoCaller.fidoLogin(host, "channel-1")
        assertEquals(SSOResult.COMMON_ERROR_RESULT_FIDO.code, result["error"])
        // The RP client's error code is a key of the result map, its message the value.
        assertEquals(setOf("error", "error_description", AuthenticatorStatus.NOT_FOUND_AUTHENTICATOR.code.toString()), result.keys)
        // A failed FIDO login leaves no access token stored for the host's account.
        assertNull(SSOInterface.getDBHandler(SsoDevice.app).getAccessToken(host.account.loginId))
    }

    @Test
    fun aFidoLoginWhoseRpClientCannotStartEndsWithAnErrorAndLeavesTheSdkFree() {
        val host = RpHost.setUp()

        // host.fido is never set here, so the RP client has nothing to start with and the callback
        // gets COMMON_ERROR_UNKNOWN.
        val result = host.await { done -> SSOInterface().fidoLogin(host.activity, SsoCaller.oidc(), "channel-1", null, RpHost.HOST) { done(it) } }
        assertEquals(SSOResult.COMMON_ERROR_UNKNOWN.code, result["error"])
        // A web-view login run right afterwards still completes with "0", so the failed FIDO login
        // did not keep the SDK from starting another.
        assertEquals("0", SsoCaller.loginInWebView(SsoDevice.app)["error"])
    }

    @Test
    fun thePagesInitFidoWithoutAClientIdAnswersTheErrorAndLeavesTheRpClient() {
        // The client id is set before the page asks, so the page's empty id is refused and
        // RpClient keeps "app-client".
        RpClient.initialize(SsoDevice.app, "app-client")
        SsoCaller.joinPage(SsoDevice.app) { _, main ->
            assertEquals("javascript:tidSDK.closeTask('initFido', {error:undefined rpClientID});", SsoDevice.initFido(main, RpHost.HOST, ""))
            assertEquals("app-client", RpClient.getRpClientId())
        }
    }

    @Test
    fun aSyncKeepsTheAppsOwnRecordOfALoginOverAnOlderOneOfAnotherSsoApp() {
        SsoCaller.loginInWebView(SsoDevice.app)
        val db = SSOInterface.getDBHandler(SsoDevice.app)
        val own = db.getAllTokenInfo().split(":")
        // Index 2 holds the SSO token (compared below), and index 4 is moved 60_000 ms back: for
        // example, 1_700_000_060_000 becomes 1_700_000_000_000.
        val older = own.toMutableList().apply { this[2] = "older-token"; this[4] = (own[4].toLong() - 60_000).toString() }
        val askers = SsoDevice.installSsoApp(SsoDevice.OTHER_APP, SsoDevice.OTHER_UID, older.joinToString(":"))

        // The new process and the fresh initialise start the sync that asks the other SSO app; the
        // test waits for that ask, then joins it for up to 10 seconds.
        SsoDevice.newProcess()
        SsoCaller.initialise(SsoDevice.app)
        SsoDevice.runUntil("the other app was not asked") { askers.isNotEmpty() }
        askers.single().join(10_000)
        // The app's own token survives the sync, not the older one that the other app offered.
        assertEquals(own[2], SSOInterface.getDBHandler(SsoDevice.app).getSSOToken(own[0], false).ssoToken)
    }

    @Test
    fun aWrongPasswordEndsTheWebViewLoginWithTheServersError() {
        val result = SsoCaller.loginInWebView(SsoDevice.app, SsoService.signedIn.loginId, "wrong")
        // The server's error stands in the result map in place of the library's own code.
        assertEquals("3201", result["error"])
        assertEquals("wrong ID or password", result["error_description"])
        // A refused login stores no SSO token for the account.
        assertNull(SSOInterface.getDBHandler(SsoDevice.app).getSSOToken(SsoService.signedIn.loginId, false))
    }
}
