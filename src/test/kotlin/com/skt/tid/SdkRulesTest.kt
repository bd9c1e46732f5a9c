package com.skt.tid

import com.skt.tid.model.TokenStore
import com.skt.tid.network.ServerHost
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.view.ResourceResult
import com.skt.tid.view.customtab.TidCustomTabActivity
import com.weldano.tid.sdk.TidAuthLibExtension
import com.weldano.tid.sdk.view.WebResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.SignInService
import standin.StandInServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * The rules that the SDK's jobs rest on: tokens refused, refreshed and checked, one flow at a time.
 */
@RunWith(RobolectricTestRunner::class)
class SdkRulesTest {

    @Before
    fun setUp() {
        SdkFixture.setUp()
        StandInServer.route("GET", "/test/profile") { call ->
            StandInServer.session(call)?.let { call.respond(200, mapOf("id" to it.account.id)) }
        }
    }

    private val lib get() = TidAuthLib.getInstance()

    /**
     * Calls the test route through the SDK's requestGet. Both callbacks end up as one pair of
     * result map and error, which SdkFixture.await waits for.
     */
    private fun profile(): Pair<Map<String, Any>?, ErrorResponse?> = SdkFixture.await { done ->
        lib.requestGet("/test/profile", null, object : ResourceResult {
            override fun onResponse(resultMap: Map<String, Any>?, error: ErrorResponse?) = done(resultMap to error)
            override fun onFailure(error: ErrorResponse) = done(null to error)
        })
    }

    /**
     * Reads the token the SDK saved on disk, blocking on TokenStore's suspending load. The result
     * is null when nothing is stored.
     */
    private fun storedAccessToken() = runBlocking { TokenStore(SdkFixture.app).loadToken() }?.accessToken

    @Test
    fun aMissingOrRevokedTokenIsRefused() {
        // 4014 is the error code the test expects when the call carries no token or a refused one.
        assertEquals("4014", profile().second!!.errorCode)

        val (token, _) = SdkFixture.login { lib.login(callback = it) }
        // The user logs out on another device: the server drops the tokens of this login.
        val logout = URL(ServerHost.resolve("https://api.service.example/oidc/v20/token/clients/${SdkFixture.CLIENT_ID}"))
            .openConnection() as HttpURLConnection
        logout.requestMethod = "DELETE"
        logout.setRequestProperty("Authorization", "Bearer ${token!!.accessToken}")
        assertEquals(200, logout.responseCode)

        assertEquals("4014", profile().second!!.errorCode)
    }

    @Test
    fun anExpiredTokenIsRefreshedBeforeOrAfterTheServerRefusesIt() {
        SdkFixture.login { lib.login(callback = it) }
        val first = storedAccessToken()

        // The server's clock runs past the token's life while the device still holds it as valid.
        StandInServer.clockOffsetSeconds = 2 * 3600
        assertEquals(SignInService.browserAccount.id, profile().first!!["id"])
        val second = storedAccessToken()
        // The call succeeded with a different stored token, so the SDK refreshed it after the
        // server refused the old one.
        assertNotEquals(first, second)

        // A token that the device itself sees as expired is refreshed before the call.
        SignInService.accessTokenLifetime = 1
        // With a one-second lifetime, the token from this refresh is expired on the device after
        // the 2100 ms sleep. The clock and lifetime are then reset, so the next refresh yields a
        // normal token.
        SdkFixture.awaitToken { lib.accessTokenInfo(it) }
        Thread.sleep(2100)
        StandInServer.clockOffsetSeconds = 0
        SignInService.accessTokenLifetime = 3600
        assertEquals(SignInService.browserAccount.id, profile().first!!["id"])
        assertNotEquals(second, storedAccessToken())
    }

    @Test
    fun oneFlowAtATimeAndAClosedTabCancelsIt() {
        SdkFixture.installBrowser()
        // The first login's callback receives the cancellation. The join started inside it is
        // refused right away, because the login is still pending.
        val (_, cancelled) = SdkFixture.awaitToken { callback ->
            lib.login(callback = callback)
            val tab = Robolectric.buildActivity(TidCustomTabActivity::class.java,
                SdkFixture.awaitStarted(TidCustomTabActivity::class.java.name)).setup()

            // A second flow while the tab is open fails at once with ERROR_PREVIOUS.
            val (_, previous) = SdkFixture.awaitToken { lib.join(it) }
            assertEquals(ErrorResponse.Code.ERROR_PREVIOUS.code.toString(), previous!!.errorCode)

            // The user comes back from the browser without logging in.
            tab.pause().resume()
        }
        // The tab resumed with no redirect, so the pending login ended with USER_CANCEL. The next
        // line shows a fresh login still works.
        assertEquals(ErrorResponse.Code.USER_CANCEL.code.toString(), cancelled!!.errorCode)

        val (token, _) = SdkFixture.login { lib.login(callback = it) }
        assertNotNull(token)
    }

    @Test
    fun thePagesTokenIsCheckedAgainstTheStoredOne() {
        SdkFixture.login { lib.login(callback = it) }
        val stored = storedAccessToken()
        // Asks the extension SDK whether a page's token equals the stored one, and waits for its
        // single callback.
        fun check(token: String) = SdkFixture.await<Pair<Map<String, String>?, ErrorResponse?>> { done ->
            TidAuthLibExtension.getInstance().checkTokenValidation(token, object : WebResult {
                override fun onResponse(extraResult: Map<String, String>?, error: ErrorResponse?) = done(extraResult to error)
            })
        }

        assertEquals(mapOf("access_token" to stored), check(stored!!).first)
        // Any other token gives a null map and NO_TOKEN.
        val (result, error) = check("other")
        assertNull(result)
        assertEquals(ErrorResponse.Code.NO_TOKEN.code.toString(), error!!.errorCode)
    }
}
