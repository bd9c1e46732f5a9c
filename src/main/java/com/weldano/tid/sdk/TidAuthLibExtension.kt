package com.weldano.tid.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.app.jni.NEJni
import com.skt.tid.TidAuthLib
import com.skt.tid.constants.AuthorizeConstants
import com.skt.tid.model.TokenStore
import com.skt.tid.network.builder.AuthorizeRequestBuilder
import com.skt.tid.network.response.AuthResult
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.utils.PKCEHelper
import com.skt.tid.utils.extension.urlEncode
import com.skt.tid.view.vo.WebProcessResult
import com.weldano.tid.sdk.utils.Debug
import com.weldano.tid.sdk.utils.DeviceInfo
import com.weldano.tid.sdk.utils.DeviceInfoGenerator
import com.weldano.tid.sdk.utils.PreferenceUtil
import com.weldano.tid.sdk.utils.Utils
import com.weldano.tid.sdk.utils.extension.getRedirectScheme
import com.weldano.tid.sdk.view.IEventLogResult
import com.weldano.tid.sdk.view.ITidLoginProcessResult
import com.weldano.tid.sdk.view.WebResult
import com.weldano.tid.sdk.view.webview.TidWebViewActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.net.URLEncoder

/**
 * CLASS NAME   :TidAuthLibExtension
 * FUNCTION     :The extension SDK: opens the service's web pages in its own web view (presentWeb), with the
 *               user's token for pages that need login, and gives the app what the core SDK's token holds
 *               (device id, the code challenge of the login).
 *
 * It is initialized by calling initSDK(), like TidAuthLib, whose token store and server it shares.
 */
class TidAuthLibExtension private constructor() {
    companion object {

        @JvmStatic
        fun getInstance(): TidAuthLibExtension = tidAuthLibExt

        /**
         * Set only by initSDK.
         */
        lateinit var osVersion: String
        lateinit var modelName: String

        @JvmStatic
        @JvmOverloads
        fun initSDK(
            context: Context,
            clientId: String?,
            eventLogResult: IEventLogResult? = null,
            options: Map<String, Any>? = null
        ) {
            if (!::tidAuthLibExt.isInitialized)
                tidAuthLibExt = TidAuthLibExtension()
            tidAuthLibExt.context = context

            osVersion = options?.get(TEST_OS_VERSION)?.toString() ?: Build.VERSION.RELEASE
            modelName = options?.get(TEST_MODEL_NAME)?.toString() ?: Build.MODEL

            PreferenceUtil.newInstance(context)
            DeviceInfoGenerator.generate(context)

            // A null clientId keeps any earlier value.
            if (clientId != null)
                tidAuthLibExt._clientId = clientId

            tidAuthLibExt.eventLogInterfaceResult = eventLogResult
        }

        @SuppressLint("StaticFieldLeak")
        private lateinit var tidAuthLibExt: TidAuthLibExtension

        private const val TEST_MODEL_NAME = "test_model_name"
        private const val TEST_OS_VERSION = "test_os_version"
    }

    private lateinit var context: Context
    private lateinit var _clientId: String

    /**
     * Boolean indicate previous job is completed.
     */
    private var isCompleted = true

    var enableLog: Boolean = false
        set(value) {
            field = value
            Debug.setEnableLog(value)
        }

    /**
     * Host of the auth server, the one the core SDK uses.
     */
    var server: String
        get() = com.skt.tid.network.AuthRepository.apiUrl
        set(value) {
            com.skt.tid.network.AuthRepository.apiUrl = value
        }

    val clientId: String
        get() = _clientId

    val sdkVersion: String
        get() = BuildConfig.TID_AUTH_VERSION_NAME

    val deviceId: String?
        get() = getDeviceInfo()?.deviceID

    val appVersion: String?
        get() = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (ignore: PackageManager.NameNotFoundException) {
            null
        }

    /**
     * The PKCE code challenge of the stored login, null without a token.
     */
    val codeChallenge: String?
        get() = runBlocking { TokenStore(context).loadToken() }?.codeVerifier
            ?.takeIf { it.isNotBlank() }
            ?.let { PKCEHelper.getEncodeSha256(it) }

    var customTabInterfaceResult: ITidLoginProcessResult? = null
        private set
    var presentWebInterfaceResult: ITidLoginProcessResult? = null
        private set
    var webViewInterfaceResult: ITidLoginProcessResult? = null
        private set

    var eventLogInterfaceResult: IEventLogResult? = null
        private set
    var clickLogInterfaceResult: IEventLogResult? = null
        private set

    fun setClickLogInterface(clickLogInterface: IEventLogResult) {
        clickLogInterfaceResult = clickLogInterface
    }

    internal fun getDeviceInfo(): DeviceInfo? = DeviceInfoGenerator.deviceInfo

    /**
     * URL of a service page: the path's first segment names the server zone. A page that needs login
     * gets a landing_uri back to this app's /resource callback.
     */
    fun getPresentWebUrl(
        path: String,
        queries: Map<String, String>? = null,
        login: Boolean,
        oidc2Api: Boolean = false
    ): String {
        val url = Utils.getTargetLinkUri(appendQueryString(path.removePrefix("/"), queries), oidc2Api)
        if (!login) return url
        return "$url${if (queries.isNullOrEmpty()) "?" else "&"}landing_uri=${context.getRedirectScheme("/resource").urlEncode()}"
    }

    /**
     * Opens a service page in TidWebViewActivity. A page that needs login is opened through the
     * authorize endpoint with the stored token, as TidAuthLib.presentAuthWeb does: the page gets a
     * code for the user.
     */
    fun presentWeb(
        path: String,
        queries: Map<String, String>? = null,
        isLogin: Boolean,
        oidc2Api: Boolean = false,
        webResult: WebResult
    ) {
        if (!isCompleted) {
            webResult.onResponse(null, ErrorResponse(ErrorResponse.Code.ERROR_PREVIOUS))
            return
        }
        isCompleted = false

        presentWebInterfaceResult = object : ITidLoginProcessResult {
            override fun onResult(result: WebProcessResult) {
                isCompleted = true
                val error = result.errorCode?.let { result.getErrorResponse() }
                webResult.onResponse(result.extraResult, error)
            }

            override fun onDeepLinkReceived(schemeUri: String) {
                webResult.onDeepLinkReceived(schemeUri)
            }

            override fun onClearBadgeCount() {
                webResult.onClearBadgeCount()
            }
        }

        val url = getPresentWebUrl(path, queries, isLogin, oidc2Api)
        if (!isLogin) {
            loadWebView(url)
            return
        }

        val holder = TidAuthLib.getInstance().AuthRequestHolder(null)
        val handler = CoroutineExceptionHandler { coroutineContext, throwable ->
            finishJob()
            holder.exceptionHandler.handleException(coroutineContext, throwable)
        }
        CoroutineScope(Dispatchers.IO).launch(handler) {
            val tokenInfo = TokenStore(context).loadToken()
            val authResult = if (tokenInfo == null) {
                AuthResult(ErrorResponse(ErrorResponse.Code.NO_TOKEN))
            } else {
                val requestBuilder = AuthorizeRequestBuilder(clientId).apply {
                    setRedirectUri(url)
                    setTargetLinkUri(url)
                    setAcrValues(AuthorizeConstants.ACR.POC)
                    setDisplay(AuthorizeConstants.DISPLAY.WEBVIEW)
                    addWebToWebScope()
                }
                com.skt.tid.network.AuthRepository().requestWeb2Web(context, clientId, tokenInfo, requestBuilder, holder)
            }
            withContext(Dispatchers.Main) {
                if (authResult.isSuccess()) {
                    loadWebView(authResult.result ?: "")
                } else {
                    finishJob()
                    webResult.onResponse(null, authResult.errorResponse)
                }
            }
        }
    }

    /**
     * Checks the page's access token against the stored one and answers with a valid token.
     */
    fun checkTokenValidation(accessToken: String?, webResult: WebResult) {
        TidAuthLib.getInstance().checkTokenValidation(accessToken, object : com.skt.tid.view.WebResult {
            override fun onResponse(extraResult: Map<String, String>?, error: ErrorResponse?) {
                webResult.onResponse(extraResult, error)
            }
        })
    }

    fun finishJob() {
        isCompleted = true
    }

    private fun loadWebView(url: String) {
        val intent = Intent(context, TidWebViewActivity::class.java).apply {
            putExtra(NEJni.callProcess(""), url)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    private fun appendQueryString(url: String, params: Map<String, String>?): String {
        if (params.isNullOrEmpty()) return url
        return url + "?" + params.entries.joinToString("&") { (key, value) -> "$key=${URLEncoder.encode(value, "UTF-8")}" }
    }
}
