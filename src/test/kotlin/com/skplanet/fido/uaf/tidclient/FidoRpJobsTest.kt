/*
 * Each test starts from RpHost.setUp, calls the client's jobs through host, then checks both
 * sides: the keys kept on the device, read through keys(), and FidoRpService's registrations and
 * codes. registerBoth registers the passcode and then the fingerprint, which login and
 * deregistration need. Pairs returned by host hold a result and an error, the error null on
 * success.
 */
package com.skplanet.fido.uaf.tidclient

import com.google.gson.JsonParser
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.AsmAuthenticatorManager
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus
import com.skplanet.fido.uaf.tidclient.util.AuthRequestBuilder
import com.skplanet.fido.uaf.tidclient.util.Request.ACR
import com.skplanet.fido.uaf.tidclient.util.Request.FIDO_TYPE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.FidoRpService
import standin.StandInServer

/**
 * The FIDO RP client's jobs as a host app calls them, with this app as the RP's FIDO provider, through the UAF
 * client and the authenticators as the user answers them, against the RP server.
 */
@RunWith(RobolectricTestRunner::class)
class FidoRpJobsTest {
    private lateinit var host: RpHost

    @Before
    fun setUp() {
        host = RpHost.setUp()
    }

    /**
     * Key ids the app's authenticator manager keeps on this device, sorted.
     */
    private fun keys() = AsmAuthenticatorManager(host.app).keyInfos.map { it.keyId }.sorted()

    private fun registerBoth() {
        // The second element is the error, so null means the registration succeeded; the
        // fingerprint user must be set before the second registration.
        assertNull(host.fido(FIDO_TYPE.REG, ACR.PIN).second)
        host.user = FidoFixture.fingerprint
        assertNull(host.fido(FIDO_TYPE.REG, ACR.BIO_FPT).second)
    }

    @Test
    fun theAuthenticatorListNamesThisAppAsProviderWithTheUsersMethodsOnThisDevice() {
        val (before, _) = host.authenticators()
        assertEquals(listOf(host.app.packageName), before!!.authenticators.map { it.appId })
        assertTrue(before.deviceAMRS.isEmpty())

        registerBoth()
        // Another provider app's methods on this device come first in the server's list.
        val mine = FidoRpService.registrations[0]
        // The added row copies the account, device and aaid of the first, so only its provider app
        // id differs; the checks below show that only this app's methods are reported.
        FidoRpService.registrations.add(0, FidoRpService.Registration(mine.account, mine.deviceId, "com.example.other", "PIN", mine.aaid, "other-key", ByteArray(0)))

        val amr = host.authenticators().first!!.deviceAMRS.single()
        assertEquals(host.app.packageName, amr.providerAppId)
        assertEquals(listOf("FPT", "PIN"), amr.amrs.sorted())
    }

    @Test
    fun registrationKeepsTheNewKeyHereAndOnTheServer() {
        host.user = FidoFixture.fingerprint
        val (result, error) = host.register()

        assertNull(error)
        // The location is the redirect URI followed by a state query, so only the part before
        // ?state= is compared.
        assertEquals(RpHost.REDIRECT_URI, result!!.location.substringBefore("?state="))
        assertEquals(keys(), FidoRpService.registrations.map { it.keyId })
        assertEquals(host.account, FidoRpService.registrations.single().account)
    }

    @Test
    fun loginWithFidoGivesTheUsersLoginCode() {
        registerBoth()

        val (result, error) = host.login()

        assertNull(error)
        // The code in the redirect must map, in the server's codes, to this host's account.
        val code = android.net.Uri.parse(result!!.location).getQueryParameter("code")
        assertEquals(host.account, FidoRpService.codes[code])
    }

    @Test
    fun aLoginNeedsBothMethodsRegistered() {
        host.fido(FIDO_TYPE.REG, ACR.PIN)

        // With only the passcode registered, login fails with NOT_FOUND_AUTHENTICATOR and the
        // server issues no code.
        assertEquals(AuthenticatorStatus.NOT_FOUND_AUTHENTICATOR.code, host.login().second!!.code)
        assertTrue(FidoRpService.codes.isEmpty())
    }

    @Test
    fun deregistrationRemovesTheKeysHereAndOnTheServer() {
        registerBoth()

        val (result, error) = host.fido(FIDO_TYPE.DEREG)

        assertNull(error)
        assertEquals(0, result!!.statusCode)
        // Deregistration clears both sides: no key is left on the device or on the server.
        assertTrue(keys().isEmpty())
        assertTrue(FidoRpService.registrations.isEmpty())
    }

    @Test
    fun aConsumerGetsALoginCodeThroughTheProviderApp() {
        // No registration is made first; the provider login succeeds on its own, and its
        // callBackCode must map to the host's account.
        val (result, failure) = host.providerLogin()

        assertNull(failure)
        assertEquals(AuthenticatorStatus.OK.code, result!!.code)
        assertEquals(host.account, FidoRpService.codes[result.callBackCode])
    }

    @Test
    fun aWebPageRunsUafThroughTheJavascriptObject() {
        val (scripts, answer) = host.webRegistration()

        // scripts[0] is the discover call, whose argument RpHost.argument pulls out as JSON; both
        // the fingerprint and the passcode must be listed.
        val discovery = JsonParser.parseString(RpHost.argument(scripts[0])).asJsonObject
        assertEquals(listOf(FidoFixture.FINGERPRINT, FidoFixture.PASSCODE), discovery["availableAuthenticators"].asJsonArray.map { it.asJsonObject["aaid"].asString }.sorted())
        assertEquals("javascript:onPolicy(0);", scripts[1])
        assertEquals(1200, answer["statusCode"].asInt)
        // The key made by the web flow ends up both on the device and on the server.
        assertEquals(keys(), FidoRpService.registrations.map { it.keyId })
    }

    @Test
    fun registrationWithoutASignedInUserOrItsConsentIsRefused() {
        val builder = AuthRequestBuilder(host.authenticators().first!!.authenticators[0], "state", "nonce")
        var error: Int? = null

        // Called directly on RpClient rather than through host.fido, and expected to fail with
        // ACCESS_TOKEN_EMPTY.
        RpClient.requestFidoProcessByProvider(host.activity, FIDO_TYPE.REG, builder, object : com.skplanet.fido.uaf.tidclient.util.RpInterface.RpFidoResultCallback {
            override fun onResponse(result: com.skplanet.fido.uaf.tidclient.data.FidoResult) = Unit
            // The assertion below holds only if this failure is delivered before
            // requestFidoProcessByProvider returns; otherwise error would still be null.
            override fun onFailure(e: com.skplanet.fido.uaf.tidclient.data.OIDCError) { error = e.code }
        })

        assertEquals(AuthenticatorStatus.ACCESS_TOKEN_EMPTY.code, error)

        // The authorize route now redirects to a consent page, so consent is never given and the
        // registration ends as RESULT_CANCELED.
        StandInServer.route("GET", "/oidc/v10/authorize") { it.redirect("/consent") }
        try {
            assertEquals(android.app.Activity.RESULT_CANCELED, host.fido(FIDO_TYPE.REG, ACR.PIN).second!!.code)
        } finally {
            // Reinstalls the server's usual routes even when the assertion fails, so the override
            // doesn't reach later tests.
            FidoRpService.install()
        }
    }
}
