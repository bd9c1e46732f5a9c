package com.skplanet.fido.uaf.tidclient

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.ASMActivity
import com.skplanet.fido.uaf.tidclient.combolib.client.client.ClientActivity
import com.skplanet.fido.uaf.tidclient.data.AuthenticatorResult
import com.skplanet.fido.uaf.tidclient.data.AuthorizeResult
import com.skplanet.fido.uaf.tidclient.data.FidoResult
import com.skplanet.fido.uaf.tidclient.data.OIDCError
import com.skplanet.fido.uaf.tidclient.data.OidcApplicationType
import com.skplanet.fido.uaf.tidclient.data.RequestFIDOAuthorizeVo
import com.skplanet.fido.uaf.tidclient.scenes.RpCustomWebActivity
import com.skplanet.fido.uaf.tidclient.util.AuthRequestBuilder
import com.skplanet.fido.uaf.tidclient.util.FidoJavascriptHelper
import com.skplanet.fido.uaf.tidclient.util.PrepareRequestBuilder
import com.skplanet.fido.uaf.tidclient.util.Request
import com.skplanet.fido.uaf.tidclient.util.RpInterface
import com.skt.tid.SdkFixture
import com.skt.tid.network.ServerHost
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.FidoRpService
import standin.SignInService
import standin.StandInServer
import standin.TrustedFacetsService
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64

/**
 * The host app's screen: a web page that runs FIDO through the RP client's JavaScript object, whose UAF
 * client results its onActivityResult hands back.
 */
class HostActivity : Activity() {
    lateinit var webView: WebView
    var page: WebViewInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this).also { setContentView(it) }
    }

    fun openPage(url: String) {
        webView.settings.javaScriptEnabled = true
        page = FidoJavascriptHelper(webView).createInterface(this).also { webView.addJavascriptInterface(it, "rpclient") }
        webView.loadUrl(url)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        page?.setResult(requestCode, resultCode, data)
    }
}

/**
 * Plays a host app of the FIDO RP client, signed in (its access token), that is at once the RP's consumer app,
 * its FIDO provider (the authenticator app) and a provider of logins; and plays Android for the activities that
 * the library starts, each in turn, handing each result back to the activity that asked for it. [user] acts at
 * the authenticator's screens.
 */
class RpHost {
    val app = FidoFixture.app
    val account get() = SignInService.browserAccount
    val activity: HostActivity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    val token = accessToken()
    var user: (ASMActivity) -> Unit = FidoFixture.passcode(PASSCODE, PASSCODE)
    private val gson = Gson()

    /**
     * The host initializes the RP client; the RP server lists this app as FIDO provider, login provider and
     * consumer, and trusts its facet.
     */
    init {
        TrustedFacetsService.facets.add(FACET)
        FidoRpService.apps += listOf(
            mapOf("app_id" to app.packageName, "application_type" to "BIO", "uri_type" to "VALIDATION_SCHEME", "uri" to "fidoAuthenticator://fido"),
            mapOf("app_id" to app.packageName, "application_type" to "SCHEME", "uri_type" to "VALIDATION_SCHEME", "uri" to PROVIDER_URI),
            mapOf("app_id" to app.packageName, "application_type" to "SCHEME", "uri_type" to "RETURN_SCHEME", "uri" to "rp-consumer://login"))
        RpClient.setHost(HOST)
        RpClient.initialize(app, CLIENT_ID)
    }

    fun authenticators(): Pair<AuthenticatorResult?, OIDCError?> = await { done ->
        RpClient.requestAuthenticatorList(PrepareRequestBuilder().setOIDCApplicationType(OidcApplicationType.BIO).setOnlyProviderAuthenticator(true),
            object : RpInterface.RpPrepareResultCallback {
                override fun onResponse(result: AuthenticatorResult) = done(result to null)
                override fun onFailure(error: OIDCError) = done(null to error)
            })
    }

    /**
     * A FIDO registration or deregistration by this app as provider, with the methods that [acr] names.
     */
    fun fido(type: Request.FIDO_TYPE, vararg acr: Request.ACR): Pair<FidoResult?, OIDCError?> {
        val list = authenticators().first!!
        val builder = AuthRequestBuilder(list.authenticators[0], list.deviceAMRS.firstOrNull(), "state-1", "nonce-1")
            .setAccessToken(token).setRedirectUri(REDIRECT_URI)
        if (acr.isNotEmpty()) builder.setAcrValues(ArrayList(acr.toList()))
        return awaitFido { RpClient.requestFidoProcessByProvider(activity, type, builder, it) }
    }

    /**
     * A FIDO registration through requestFIDOReg, with the signed-in user's access token.
     */
    fun register(): Pair<FidoResult?, OIDCError?> = awaitFido {
        RpClient.requestFIDOReg(activity, RequestFIDOAuthorizeVo().apply { token = this@RpHost.token; authType = RequestFIDOAuthorizeVo.TYPE_AUTH_ACCESS_TOKEN; redirectUri = REDIRECT_URI }, it)
    }

    /**
     * A login with FIDO, as SSO's fidoLogin asks for it.
     */
    fun login(): Pair<FidoResult?, OIDCError?> =
        awaitFido { RpClient.requestFIDOAuthorize(activity, RequestFIDOAuthorizeVo().apply { redirectUri = REDIRECT_URI }, it) }

    /**
     * This app as consumer asks the login provider (this app too) for a login code: the provider's login screen
     * (its URI) authenticates it with its signed-in user, and the code comes back to the consumer's callback.
     */
    fun providerLogin(): Pair<AuthorizeResult?, AuthorizeResult?> {
        val provider = await<AuthenticatorResult.AuthenticatorInfo?> { done ->
            RpClient.requestProviderAuthenticator(app.packageName, object : RpInterface.RpLoginAuthenticatorCallback {
                override fun onResponse(info: AuthenticatorResult.AuthenticatorInfo) = done(info)
                override fun onFailure(error: OIDCError) = done(null)
            })
        }!!
        return await { done ->
            RpClient.requestGetLoginCodeByProvider(activity, AuthRequestBuilder(provider, null, "state-2", "nonce-2"),
                object : RpInterface.RpClientLoginCallbackByProvider {
                    override fun onResponse(result: AuthorizeResult) = done(result to null)
                    override fun onFailure(result: AuthorizeResult) = done(null to result)
                })
        }
    }

    /**
     * The provider app's login screen, opened at its URI by a consumer.
     */
    private fun providerScreen(intent: Intent) {
        val uri = intent.data!!
        RpClient.requestAuthenticateByAccessToken(activity, intent.getStringExtra("backPackageName"), hashMapOf("Authorization" to "Bearer $token"),
            uri.getQueryParameter("transaction_id"), uri.getQueryParameter("client_id"), null)
    }

    /**
     * The script of a web page in [starter] (by default the host's page): calls [call] on the "rpclient" object
     * and gives the JavaScript that the object runs back in the page when the UAF client's result has come.
     */
    fun script(starter: Activity = activity, view: WebView = activity.webView, call: (WebViewInterface) -> Unit): String {
        val webView = shadowOf(view)
        val before = webView.lastLoadedUrl
        call(webView.getJavascriptInterface("rpclient") as WebViewInterface)
        run(starter) { webView.lastLoadedUrl != before }
        return webView.lastLoadedUrl
    }

    /**
     * A page's registration of the passcode in [starter]'s [webView] (its "rpclient" object): processUAFOperation
     * of the RP server's request, to the page's completion callback. Gives the callback's JavaScript and the RP
     * server's answer to the response that it carries.
     */
    fun pageRegistration(starter: Activity, webView: WebView): Pair<String, JsonObject> {
        while (shadowOf(activity).nextStartedActivityForResult != null) continue // the records of [starter]'s start
        val page = shadowOf(webView).getJavascriptInterface("rpclient") as WebViewInterface
        val request = gson.toJson(mapOf("uafProtocolMessage" to uafRequest("Reg", "pin", page)))
        val registered = script(starter, webView) { it.processUAFOperation("Reg", account.loginId, request, "onResult", "onError") }
        return registered to sendUafResponse(JsonParser.parseString(argument(registered)).asJsonObject["uafProtocolMessage"].toString())
    }

    /**
     * A web page's FIDO registration as the page runs it with the "rpclient" object: discover, checkPolicy of an
     * RP server's request, the page's registration ([pageRegistration]), notifyUAFResult with the server's status. Gives the JavaScript that the object ran in the page for the first three, and the
     * server's answer.
     */
    fun webRegistration(): Pair<List<String>, JsonObject> {
        activity.openPage("https://rp.example/fido")
        val discovered = script { it.discover("onDiscover", "onError") }
        val policy = script { it.checkPolicy(gson.toJson(mapOf("uafProtocolMessage" to uafRequest("Reg", "pin"))), "onPolicy") }
        val (registered, answer) = pageRegistration(activity, activity.webView)
        activity.page!!.notifyUAFResult(answer["statusCode"].asInt, JsonParser.parseString(argument(registered)).asJsonObject["uafProtocolMessage"].toString())
        run(activity) { true }
        return listOf(discovered, policy, registered) to answer
    }

    /**
     * The page's server part: a UAF request of a new FIDO transaction for the user on the RP server (on the device
     * of the page's info), and the UAF response sent to it.
     */
    fun uafRequest(op: String, acr: String, page: WebViewInterface = activity.page!!): String {
        val device = JsonParser.parseString(page.deviceInfo).asJsonObject["deviceId"].asString
        val prompt = mapOf("Reg" to "fido_reg", "Auth" to "fido_auth", "Dereg" to "fido_dereg")[op]
        val transaction = http("GET", "/oidc/v10/authorize?client_id=$CLIENT_ID&prompt=$prompt&acr_values=$acr&redirect_uri=$REDIRECT_URI" +
            "&device_info=" + URLEncoder.encode(gson.toJson(mapOf("device_id" to device)), "UTF-8"), null)["transaction_id"].asString
        val context = gson.toJson(mapOf("transactionID" to transaction, "username" to account.loginId))
        return http("POST", "/uaf/v10/fido/getUafRequest", gson.toJson(mapOf("op" to op, "context" to context)))["uafRequest"].asString
    }

    fun sendUafResponse(uafResponse: String): JsonObject =
        http("POST", "/uaf/v10/fido/sendUafResponse", gson.toJson(mapOf("uafResponse" to uafResponse, "context" to "{}")))

    private fun http(method: String, path: String, body: String?): JsonObject {
        val connection = URL(ServerHost.resolve(HOST + path)).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Authorization", "Bearer $token")
        body?.let { connection.doOutput = true; connection.outputStream.use { out -> out.write(it.toByteArray()) } }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return JsonParser.parseString(stream.bufferedReader().readText()).asJsonObject
    }

    private fun awaitFido(start: (RpInterface.RpFidoResultCallback) -> Unit): Pair<FidoResult?, OIDCError?> = await { done ->
        start(object : RpInterface.RpFidoResultCallback {
            override fun onResponse(result: FidoResult) = done(result to null)
            override fun onFailure(error: OIDCError) = done(null to error)
        })
    }

    /**
     * Runs [start] and plays Android until its callback gives a value (as for a library, such as SSO's, that
     * calls the RP client from this activity).
     */
    fun <T> await(start: ((T) -> Unit) -> Unit): T {
        var result: Any? = Unset
        start { result = it }
        run(activity) { result !== Unset }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * Android's part while [starter] is in front: idles the main looper, and starts each activity that the app
     * starts, in order, handing its result to [starter] when asked for one; until [done] holds and nothing more
     * was started.
     */
    private fun run(starter: Activity, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            check(System.currentTimeMillis() < deadline) { "the host got no result" }
            ShadowLooper.idleMainLooper()
            val started = generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList().reversed()
            while (shadowOf(activity).nextStartedActivity != null) continue
            if (started.isEmpty()) {
                if (done()) return
                Thread.sleep(5)
            }
            started.forEach { start(starter, it.intent, it.requestCode, deadline) }
        }
    }

    private fun start(starter: Activity, intent: Intent, requestCode: Int, deadline: Long) {
        val info = (intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.let { ComponentName(it.packageName, it.name) })
            ?.let { app.packageManager.getActivityInfo(it, 0) }
        if (info == null) {
            check(intent.data.toString().startsWith(PROVIDER_URI)) { "nothing handles $intent" }
            return providerScreen(intent)
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.targetActivity ?: info.name) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent)
        shadowOf(controller.get()).setCallingPackage(app.packageName)
        val started = controller.setup().get()
        // The user leaves the RP's consent page (the test's web view loads no page).
        if (started is RpCustomWebActivity) started.onBackPressed()
        if (started is ClientActivity) FidoFixture.drive(started, deadline, user, 0) else run(started) { started.isFinishing }
        if (requestCode >= 0) shadowOf(starter).receiveResult(intent, shadowOf(started).resultCode, shadowOf(started).resultIntent)
        controller.pause().stop().destroy()
    }

    private fun accessToken(): String {
        val verifier = StandInServer.newToken()
        val challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
        val redirect = SdkFixture.browse("https://api.service.example/oidc/v20/authorize?client_id=$CLIENT_ID&redirect_uri=$REDIRECT_URI" +
            "&response_type=code&code_challenge=$challenge&code_challenge_method=S256")
        val connection = URL(ServerHost.resolve("https://api.service.example/oidc/v20/token")).openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use {
            it.write("grant_type=authorization_code&client_id=$CLIENT_ID&redirect_uri=$REDIRECT_URI&code_verifier=$verifier&code=${Uri.parse(redirect).getQueryParameter("code")}".toByteArray())
        }
        return JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject["access_token"].asString
    }

    private object Unset

    companion object {
        const val HOST = "https://fido.service.example"
        const val CLIENT_ID = "rp-client"
        const val REDIRECT_URI = "https://rp.example/fido/callback"
        const val PROVIDER_URI = "rp-provider://login"
        const val PASSCODE = "123456"

        /**
         * This app's facet, from the certificate that FidoFixture signs it with.
         */
        val FACET = FidoFixture.facet("app-certificate")

        fun setUp(): RpHost {
            FidoFixture.setUp()
            FidoRpService.reset()
            return RpHost()
        }

        /**
         * The text that the page's JavaScript callback gets (its one string argument).
         */
        fun argument(script: String): String {
            val literal = script.substringAfter("('").substringBeforeLast("')")
            val json = StringBuilder("\"")
            var i = 0
            while (i < literal.length) {
                val c = literal[i++]
                when {
                    c == '\\' && literal[i] == '\'' -> json.append(literal[i++])
                    c == '\\' -> json.append(c).append(literal[i++])
                    c == '"' -> json.append("\\\"")
                    else -> json.append(c)
                }
            }
            return JsonParser.parseString(json.append('"').toString()).asString
        }
    }
}
