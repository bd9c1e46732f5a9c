package com.skt.tid

import android.content.Intent
import android.net.Uri
import com.skt.tid.common.repository.ErrorLogRepository
import com.skt.tid.model.TokenStore
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.utils.PreferenceUtil
import com.skt.tid.utils.extension.urlEncode
import com.skt.tid.view.AppToAppBridgeActivity
import com.skt.tid.view.ResourceResult
import com.skt.tid.view.webview.TidAuthWebViewActivity
import com.weldano.tid.sdk.TidAuthLibExtension
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.ErrorLogService
import standin.SignInService
import standin.StandInServer

/**
 * The core SDK's jobs, each from its start, against the servers' stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class TidAuthLibJobsTest {

    @Before
    fun setUp() = SdkFixture.setUp()

    private val lib get() = TidAuthLib.getInstance()

    private fun storedToken() = runBlocking { TokenStore(SdkFixture.app).loadToken() }

    @Test
    fun initSdkSetsClientDeviceAndTestOptions() {
        // Re-inits with client-2 and test options that override the OS version and model name
        // reported in the device info.
        TidAuthLib.initSDK(SdkFixture.app, "client-2", null, mapOf("test_os_version" to "9.9", "test_model_name" to "Model X"))
        val deviceId = lib.getDeviceId()

        assertEquals("client-2", lib.clientId)
        assertEquals("9.9", TidAuthLib.osVersion)
        // The model override shows up in the device info's JSON.
        assertTrue(lib.getDeviceInfo()!!.toJson()!!.contains("\"model\":\"Model X\""))
        // The device id is kept: a later init gives the same one, and a null client id keeps the last.
        TidAuthLib.initSDK(SdkFixture.app, null)
        assertEquals(deviceId, lib.getDeviceId())
        assertEquals("client-2", lib.clientId)
    }

    @Test
    fun loginExchangesThePkceCodeAndStoresTheToken() {
        val (token, error) = SdkFixture.login { lib.login(callback = it) }

        assertNull(error)
        assertEquals(SignInService.browserAccount, SignInService.sessionOf(token!!.accessToken!!)!!.account)
        assertEquals(SignInService.browserAccount.id, token.userInfo!!["sub"])
        val stored = storedToken()
        assertEquals(token.accessToken, stored!!.accessToken)
        assertEquals(token.refreshToken, stored.refreshToken)
        // The PKCE code verifier is stored along with the tokens.
        assertTrue(stored.codeVerifier!!.isNotEmpty())
        assertTrue(lib.hasToken())
        // The extension SDK gives the login's PKCE challenge, the key that the app's OTP seed comes in.
        assertEquals(SignInService.sessionOf(token.accessToken!!)!!.codeChallenge, TidAuthLibExtension.getInstance().codeChallenge)
    }

    @Test
    fun joinOpensANewAccountAndLogsItIn() {
        val before = SignInService.browserAccount

        val (token, _) = SdkFixture.login { lib.join(it) }

        val account = SignInService.sessionOf(token!!.accessToken!!)!!.account
        // Join creates a different account from the one the browser already had, and that new
        // account is the one logged in.
        assertNotEquals(before, account)
        assertEquals(account.id, token.userInfo!!["sub"])
        assertEquals(token.accessToken, storedToken()!!.accessToken)
    }

    @Test
    fun accessTokenInfoRefreshesTheStoredToken() {
        val (login, _) = SdkFixture.login { lib.login(callback = it) }

        val (token, error) = SdkFixture.awaitToken { lib.accessTokenInfo(it) }

        assertNull(error)
        assertNotEquals(login!!.accessToken, token!!.accessToken)
        assertNull(SignInService.sessionOf(login.accessToken!!))
        assertEquals(SignInService.browserAccount, SignInService.sessionOf(token.accessToken!!)!!.account)
        assertEquals(SignInService.browserAccount.id, token.userInfo!!["sub"])
        assertEquals(token.accessToken, storedToken()!!.accessToken)
    }

    @Test
    fun logoutClearsTheTokenHereAndOnTheServer() {
        val (login, _) = SdkFixture.login { lib.login(callback = it) }

        assertTrue(lib.logout())

        SdkFixture.await<Unit> { done ->
            Thread { while (SignInService.sessionOf(login!!.accessToken!!) != null) Thread.sleep(5); done(Unit) }.start()
        }
        assertNull(storedToken())
        // After logout, the stored login type is the string "logout".
        assertEquals("logout", PreferenceUtil.getInstance().getLoginType())
    }

    @Test
    fun logoutWithAnExpiredTokenKeepsNoneOfTheRefreshedOne() {
        val (login, _) = SdkFixture.login { lib.login(callback = it) }
        val session = SignInService.sessionOf(login!!.accessToken!!)!!
        val refreshToken = session.refreshToken
        StandInServer.clockOffsetSeconds = 2 * 3600

        assertTrue(lib.logout())

        // The server refuses the expired token, so logout refreshes it and deletes the new one.
        SdkFixture.await<Unit> { done ->
            Thread { while (session.refreshToken == refreshToken) Thread.sleep(5); Thread.sleep(500); done(Unit) }.start()
        }
        // The refresh token changing shows the refresh happened. The extra 500 ms leaves time for
        // the steps after it before the store is read.
        assertNull(storedToken())
    }

    @Test
    fun requestGetAndPostCarryTheUsersToken() {
        StandInServer.route("GET", "/test/profile") { call ->
            StandInServer.session(call)?.let { call.respond(200, mapOf("id" to it.account.id, "q" to call.params["q"])) }
        }
        StandInServer.route("POST", "/test/notes") { call ->
            StandInServer.session(call)?.let { call.respond(200, mapOf("id" to it.account.id, "note" to call.json()!!["note"])) }
        }
        SdkFixture.login { lib.login(callback = it) }
        val id = SignInService.browserAccount.id

        // The query value "a b" has a space, and the route echoes it back unchanged.
        val got = awaitResource { lib.requestGet("/test/profile", mapOf("q" to "a b"), it) }
        val posted = awaitResource { lib.requestPost("/test/notes", null, "{\"note\":\"hello\"}", it) }

        assertEquals(mapOf("id" to id, "q" to "a b"), got.first)
        assertEquals(mapOf("id" to id, "note" to "hello"), posted.first)

        // An answer that is no JSON object fails the call
        StandInServer.route("GET", "/test/text") { call -> call.respond(200, "ok") }
        // The plain-text body "ok" is not a JSON object, so the call gives a null map and
        // ERROR_INTERNAL.
        val text = awaitResource { lib.requestGet("/test/text", null, it) }
        assertEquals(null to ErrorResponse.Code.ERROR_INTERNAL.code.toString(), text.first to text.second?.errorCode)
    }

    @Test
    fun anotherAppReturnsTheLoginThroughTheBridge() {
        // The result comes in the callback parameter, or as the whole query when there is none.
        listOf("callback=", "").forEach { parameter ->
            SdkFixture.awaitToken { callback ->
                lib.login(callback = callback)
                val authorize = SdkFixture.awaitStarted(TidAuthWebViewActivity::class.java.name).getStringExtra("INTENT_LOAD_URL")!!
                // The authenticator app signs the user in and hands the result back on the app scheme.
                val result = "display=redirect&location=" + SdkFixture.browse(authorize).urlEncode()
                // With CLIENT_ID client-1 the scheme is tidclient-1.com.weldano.tid. The result is
                // URL-encoded twice and either follows callback= or stands alone as the whole
                // query.
                val appReturn = "tid${SdkFixture.CLIENT_ID}.com.weldano.tid://appreturn?" + parameter + result.urlEncode().urlEncode()
                Robolectric.buildActivity(AppToAppBridgeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(appReturn))).setup()
            }.let { (token, error) ->
                assertNull(error)
                assertEquals(SignInService.browserAccount, SignInService.sessionOf(token!!.accessToken!!)!!.account)
                assertEquals(token.accessToken, storedToken()!!.accessToken)
            }
        }
    }

    @Test
    fun errorLogIsUploadedAndThenDropped() {
        // Logs an ERROR_INTERNAL failure for the token path, with the exception whose message is
        // boom.
        lib.insertErrorLog(IllegalStateException("boom"), null, ErrorResponse(ErrorResponse.Code.ERROR_INTERNAL), "/oidc/v20/token")

        val upload = SdkFixture.await<Map<String, Any?>> { done ->
            Thread { while (ErrorLogService.uploads.isEmpty()) Thread.sleep(5); done(ErrorLogService.uploads.first()) }.start()
        }
        // The upload carries exactly one entry in errorList.
        val entry = (upload["errorList"] as List<*>).single() as Map<*, *>
        // The upload carries 1008 as the error code for ERROR_INTERNAL.
        assertEquals("1008", (entry["error"] as Map<*, *>)["errorCode"])
        assertEquals(SdkFixture.CLIENT_ID, (entry["sdkInfo"] as Map<*, *>)["clientId"])
        assertEquals("/oidc/v20/token", (entry["optional"] as Map<*, *>)["requestURI"])
        assertTrue(((entry["optional"] as Map<*, *>)["errorContent"] as String).contains("boom"))
        // After the upload, the test polls until the local repository holds no logs, which shows
        // the entry was dropped.
        SdkFixture.await<Unit> { done ->
            Thread { while (runBlocking { ErrorLogRepository(SdkFixture.app).loadErrorLogs() } != null) Thread.sleep(20); done(Unit) }.start()
        }
    }

    /**
     * Turns both ResourceResult callbacks into one pair of result map and error for
     * SdkFixture.await.
     */
    private fun awaitResource(start: (ResourceResult) -> Unit): Pair<Map<String, Any>?, ErrorResponse?> = SdkFixture.await { done ->
        start(object : ResourceResult {
            override fun onResponse(resultMap: Map<String, Any>?, error: ErrorResponse?) = done(resultMap to error)
            override fun onFailure(error: ErrorResponse) = done(null to error)
        })
    }
}
