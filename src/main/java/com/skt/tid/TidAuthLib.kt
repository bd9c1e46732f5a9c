/*
 * Provides the singleton entry point of an authentication SDK. initSDK stores the application
 * context, device info, client id and event log listener in companion state, and getInstance()
 * then exposes login, join, authorize, token refresh, web-to-web pages, logout and resource calls.
 * Login and join recreate a CustomTabLauncher, warm up a Custom Tabs session in the background and
 * register an ITidLoginProcessResult that the web activities later fetch through the internal
 * getters. LoginResultHandler turns the redirect it receives into a code exchange or a reopened
 * page. Network work runs in new IO coroutine scopes, each with an AuthRequestHolder whose handler
 * logs and reports thrown exceptions. One mIsCompleted flag allows one gated flow at a time:
 * checkPreCondition claims it, and finishJob, sendFailResult, sendResult and the result callbacks
 * release it.
 */
package com.skt.tid

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.webkit.URLUtil
import androidx.annotation.Keep
import androidx.browser.customtabs.CustomTabsIntent
import com.skt.tid.common.LogSender
import com.skt.tid.common.utils.Logger
import com.skt.tid.constants.AuthorizeConstants
import com.skt.tid.constants.LoginType
import com.skt.tid.exception.ChainedException
import com.skt.tid.exception.MessageException
import com.skt.tid.model.TokenStore
import com.skt.tid.network.AuthRepository
import com.skt.tid.network.builder.AuthorizeRequestBuilder
import com.skt.tid.network.request.LoginRequestData
import com.skt.tid.network.response.AuthResult
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.network.response.TokenInfo
import com.skt.tid.oidc1.repository.TokenRepository
import com.skt.tid.utils.Debug
import com.skt.tid.utils.DeviceInfo
import com.skt.tid.utils.DeviceInfoGenerator
import com.skt.tid.utils.PKCEHelper
import com.skt.tid.utils.PreferenceUtil
import com.skt.tid.utils.Utils
import com.skt.tid.utils.extension.buildCallbackUrl
import com.skt.tid.utils.extension.urlEncode
import com.skt.tid.view.AuthFailResult
import com.skt.tid.view.AuthLoginResult
import com.skt.tid.view.ILoginResult
import com.skt.tid.view.ITidLoginProcessResult
import com.skt.tid.view.ResourceResult
import com.skt.tid.view.WebResult
import com.skt.tid.view.customtab.CustomTabLauncher
import com.skt.tid.view.customtab.TidCustomTabActivity
import com.skt.tid.view.vo.WebProcessResult
import com.skt.tid.view.webview.TidAuthWebViewActivity
import com.weldano.tid.sdk.view.IEventLogResult
import com.weldano.tid.sdk.view.webview.TIDWebViewInterface
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext

/**
 * CLASS NAME   :TidAuthLib
 * FUNCTION     :Authentication API. SDK Initialization, Context Handling, Authentication Service Handling
 *
 * @class TidAuthLib
 * Implement authentication library.
 * It is initialized by calling initSDK() method and provide method of SDK Initialization, Context Handling, Authentication Service Handling
 */
class TidAuthLib private constructor() {
    companion object {
        /**
         * Marker that isInvalidTokenError searches for, ignoring case, anywhere in a web result
         * string.
         */
        private const val IS_INVALID_ACCESS_TOKEN = "error=4014"     // 비정상적인 액세스 토큰입니다.

        /**
         * Returns the instance created by initSDK. Before initSDK has run, the lateinit field is
         * unset and this call throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        @Keep
        fun getInstance(): TidAuthLib {
            return tidAuthLib
        }

        /**
         * The version code here and the name in getVersion are repeated literally in the Debug
         * line at the end of initSDK, so all of them have to change together.
         */
        @JvmStatic
        @Keep
        fun getVersionCode(): String {
            return "33"
        }

        @JvmStatic
        @Keep
        fun getVersion(): String {
            return "2.5.1-beta10"
        }

        /**
         * Both are reassigned on every initSDK call and throw if read before the first one.
         */
        lateinit var osVersion: String
        lateinit var modelName: String

        /**
         * initSDK : Initiates SDK.
         *
         * @param context Context
         * @param clientId Client Id
         */
        @JvmStatic
        @Keep
        @JvmOverloads
        fun initSDK(
            context: Context,
            clientId: String?,
            eventLogResult: IEventLogResult? = null,
            options: Map<String, Any>? = null
        ) {

            // The instance is created once per process; later initSDK calls reuse it and only
            // update its fields.
            if (!::tidAuthLib.isInitialized)
                tidAuthLib = TidAuthLib()

            /**
             * mContext value is assigned when it is uninitialized.
             */
            if (!(::mContext.isInitialized)) {
                // Later calls never replace the first context, although PreferenceUtil and
                // DeviceInfoGenerator below get the newly passed context each time. The value
                // lives in a static field for the life of the process, so callers are expected to
                // pass a long-lived context.
                mContext = context
            }

            //TEST 케이스 대응
            osVersion = options?.get(TEST_OS_VERSION)?.toString() ?: Build.VERSION.RELEASE
            modelName = options?.get(TEST_MODEL_NAME)?.toString() ?: Build.MODEL

            // Has to run before setLoginState, getLoginTime or getLoginType, which all rely on
            // PreferenceUtil.getInstance().
            PreferenceUtil.newInstance(context)

            // generate must come before getDeviceInfo so the stored DeviceInfo, and so
            // getDeviceId, reflect this context.
            DeviceInfoGenerator.generate(context)
            tidAuthLib.setDeviceInfo(DeviceInfoGenerator.getDeviceInfo())

            // A null clientId keeps any id stored by an earlier call. If no id was ever given,
            // checkPreCondition and launchForResource report NO_CLIENT_ID, logout returns false,
            // and the clientId getter throws.
            if (clientId != null)
                tidAuthLib._clientId = clientId

            // Overwritten on every call, so passing null removes a listener registered earlier.
            tidAuthLib._eventLogInterfaceResult = eventLogResult
            // Uses mContext, the first context ever passed, not necessarily the context of this
            // call.
            LogSender(mContext, null).sendLogs()

            Debug.d("TID_AUTH_VERSION_CODE:33, TID_AUTH_VERSION_NAME:2.5.1-beta10")
        }

        // region private methods
        private fun createAuthorizationService() = CustomTabLauncher(mContext)


        /**
         * Static reference to the singleton. TidAuthCallbacks reaches the instance through it,
         * because a parcelled callback carries no fields.
         */
        @SuppressLint("StaticFieldLeak")
        private lateinit var tidAuthLib: TidAuthLib

        /**
         * Shared context used by every request, activity start and preference access. Nearly every
         * method throws if initSDK has not set it.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var mContext: Context

        /**
         * Option keys read only by initSDK to override modelName and osVersion.
         */
        private const val TEST_MODEL_NAME = "test_model_name"
        private const val TEST_OS_VERSION = "test_os_version"
    }

    /**
     * variable for OIDC
     */
    private val mAuthIntent = AtomicReference<CustomTabsIntent>()
    /**
     * Filled by initSDK from DeviceInfoGenerator and read back through getDeviceId.
     */
    private var deviceInfo: DeviceInfo? = null
    /**
     * Initialisation is tested with ::_clientId.isInitialized only in checkPreCondition,
     * launchForResource and logout. authorize, refreshToken and the other direct readers throw
     * when it is unset. Inside a coroutine launched with an AuthRequestHolder, that exception
     * becomes ERROR_INTERNAL.
     */
    private lateinit var _clientId: String

    /**
     * Connection to the browser custom tab provider.
     */
    private var mAuthorizationService: CustomTabLauncher? = null
    /**
     * Boolean indicate previous job is completed.
     */
    private var mIsCompleted = true

    /**
     * coroutines task for customTab.
     */
    private var warmUpBrowserTask: Deferred<TidAuthCallbacks>? = null

    /**
     * Interface CustomTabCallback value, IWebViewResult
     */
    private var _customTabInterfaceResult: ITidLoginProcessResult? = null
    /**
     * Set by setWebViewInterfaceResultCallback. Like the two fields around it, checkPreCondition
     * clears it at the start of every gated flow.
     */
    private var _webViewInterfaceResult: ITidLoginProcessResult? = null
    /**
     * Listener for web-to-web pages, set by setPresentWebViewResultCallback and returned by
     * getPresentWebInterfaceResult.
     */
    private var _presentWebInterfaceResult: ITidLoginProcessResult? = null

    /**
     * IInAppEventLogResult Interface Value
     */
    private var _eventLogInterfaceResult: IEventLogResult? = null
    /**
     * Only ever assigned for debuggable apps; see setClickLogInterface.
     */
    private var _clickLogInterfaceResult: IEventLogResult? = null

    /**
     * Debugging Method definition
     */
    fun setEnableLog(isDebug: Boolean) {
        // Debug and Logger are switched together so both loggers stay in the same state.
        Debug.setEnableLog(isDebug)
        Logger.enabled = isDebug
    }

    internal fun getEventLogInterfaceResult(): IEventLogResult? = _eventLogInterfaceResult

    internal fun getClickLogInterfaceResult(): IEventLogResult? = _clickLogInterfaceResult

    /**
     * Reads mContext, so initSDK has to run first. In a non-debuggable app the call is silently
     * ignored and getClickLogInterfaceResult stays null.
     */
    fun setClickLogInterface(clickLogInterface: IEventLogResult) {
        // Only registered for debuggable apps
        if (mContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            _clickLogInterfaceResult = clickLogInterface
        }
    }

    private fun setHostUrl(hostUrl: String) {
        // Changes the base URL for every later request. It is also the default serverUrl of
        // requestPost and the URL that launchForLogin and launchForJoin warm up.
        AuthRepository.apiUrl = hostUrl
    }

    fun setServer(server: AuthRepository.SERVER) {
        val hostUrl = server.hostUrl
        setHostUrl(hostUrl)

        // Chosen by substring, in order. A host containing "dev" is DEV even if it also contains
        // "stg". A host with "qa" or "stg" and no "dev" is STG. Anything else is PROD.
        LogSender.statDomain = when {
            hostUrl.contains("dev") -> LogSender.StatDomain.DEV
            hostUrl.contains("stg") || hostUrl.contains("qa") -> LogSender.StatDomain.STG
            else -> LogSender.StatDomain.PROD
        }
        Logger.d("_SSOCommon_", "setServer statDomain:" + LogSender.statDomain.url)
    }

    // 이전 작업 완료 여부와 client id 를 확인한다.
    private fun checkPreCondition(callback: AuthFailResult): Boolean {

        // This check also claims the job slot. Every return path after it must therefore reach
        // finishJob, sendFailResult, sendResult or a result callback that sets mIsCompleted back
        // to true.
        if (isPreviousJobNotCompleted(callback))
            return false

        if (!::_clientId.isInitialized) {
            // Delivered directly on the calling thread, unlike sendFailResult, which posts to
            // Main.
            callback.onFailure(ErrorResponse(ErrorResponse.Code.NO_CLIENT_ID))
            return false
        }

        // Drops listeners left from an earlier flow, so the web activities see no listener until
        // the new flow registers its own.
        _customTabInterfaceResult = null
        _presentWebInterfaceResult = null
        _webViewInterfaceResult = null

        return true
    }

    private fun checkLoginStatus(callback: AuthFailResult): Boolean {
        // hasToken blocks the calling thread while the store is read. On false, the NO_TOKEN
        // report goes through sendFailResult, which also ends the current job.
        if (hasToken()) {
            return true
        }

        sendFailResult(
            ErrorResponse(ErrorResponse.Code.NO_TOKEN),
            callback
        )
        return false
    }

    /**
     * Set WebView result callback
     *
     * @param callback WebResult
     * */
    internal fun setWebViewInterfaceResultCallback(callback: WebResult) {
        // Only adapts the result to the WebResult signature. It ignores auth codes and, unlike the
        // other two listeners, never touches mIsCompleted.
        _webViewInterfaceResult = object : ITidLoginProcessResult {
            override fun onResult(bridgeResult: WebProcessResult) {
                callback.onResponse(bridgeResult.extraResult, bridgeResult.getErrorResponse())
            }

            override fun onLoginResult(authCode: String) {
            }
        }
    }

    /**
     * Clear WebView result callback
     */
    internal fun clearWebViewInterfaceResultCallback() {
        // Called by the web view side once its result is delivered, so a later page cannot report
        // to this listener.
        _webViewInterfaceResult = null
    }

    /**
     * Get WebView result callback
     */
    @JvmName("getWebViewInterfaceResult")
    internal fun getWebViewInterfaceResult() = _webViewInterfaceResult

    /**
     * Set callback (CustomTab)
     */
    private fun setCustomTabCallback(type: LoginType, result: ILoginResult) {
        // Every result first releases the job slot. Scheme, reopen and URL results forward the
        // result string, or "" when it is null, through onResponse even when an error code is
        // present. Only an empty or null errorCode records the login state with the current time.
        // Any other result type goes to onFailure. With a LoginResultHandler as result, onResponse
        // parses that string as a redirect URL.
        _customTabInterfaceResult = object : ITidLoginProcessResult {
            override fun onResult(bridgeResult: WebProcessResult) {
                mIsCompleted = true

                Debug.d("LoginResult[${type}], resultType[" + bridgeResult.resultType + "], error : " + bridgeResult.errorCode + ", message :" + bridgeResult.errorMessage + ", result : " + bridgeResult.getResult())
                when (bridgeResult.resultType) {
                    WebProcessResult.Companion.ResultType.TYPE_SCHEME,
                    WebProcessResult.Companion.ResultType.TYPE_REOPEN_WEBVIEW,
                    WebProcessResult.Companion.ResultType.TYPE_REOPEN_INAPP -> {
                        if (bridgeResult.errorCode.isNullOrEmpty())
                            setLoginState(type)

                        result.onResponse(bridgeResult.getResult() ?: "")
                    }
                    WebProcessResult.Companion.ResultType.TYPE_URL -> {
                        if (bridgeResult.errorCode.isNullOrEmpty())
                            setLoginState(type)

                        result.onResponse(bridgeResult.getResult() ?: "")
                    }
                    else -> {
                        // For example, the WebProcessResult built by TidAuthCallbacks.onError for
                        // an invalid login URL arrives here when its type is not one of those
                        // listed above.
                        result.onFailure(bridgeResult.getErrorResponse())
                    }
                }
            }

            override fun onLoginResult(authCode: String) {
                // do nothing
            }
        }
    }

    /**
     * Set callback (WebView)
     */
    private fun setPresentWebViewResultCallback(
        type: LoginType,
        callback: WebResult,
        result: ILoginResult? = null
    ) {
        _presentWebInterfaceResult = object : ITidLoginProcessResult {
            override fun onResult(bridgeResult: WebProcessResult) {
                // Released before the token check because accessTokenInfo below passes through
                // checkPreCondition, which would otherwise fail with ERROR_PREVIOUS.
                mIsCompleted = true

                // On an invalid-token marker, the page result is dropped and the token is
                // refreshed. The WebResult then gets (null, null) after a successful refresh or
                // (null, error) after a failed one.
                if (isInvalidTokenError(bridgeResult)) {
                    accessTokenInfo(object : AuthLoginResult {
                        override fun onResponse(tokenInfo: TokenInfo?) {
                            callback.onResponse(null, null)
                        }

                        override fun onFailure(error: ErrorResponse) {
                            callback.onResponse(null, error)
                        }
                    })
                    return
                }

                Debug.d("LoginResult[${type}], error:" + bridgeResult.errorCode + ", message:" + bridgeResult.errorMessage + ", resultType:" + bridgeResult.resultType + ", result:" + bridgeResult.getResult())
                when (bridgeResult.resultType) {
                    // Resource results pass a null error when errorCode is empty. Every other case
                    // passes extraResult together with getErrorResponse().
                    WebProcessResult.Companion.ResultType.TYPE_RESOURCE -> {
                        if (bridgeResult.errorCode.isNullOrEmpty()) {
                            callback.onResponse(bridgeResult.extraResult, null)
                        } else {
                            callback.onResponse(
                                bridgeResult.extraResult,
                                bridgeResult.getErrorResponse()
                            )
                        }
                    }
                    else -> {
                        callback.onResponse(bridgeResult.extraResult, bridgeResult.getErrorResponse())
                    }
                }
            }

            override fun onLoginResult(authCode: String) {
                // Only this listener forwards auth codes, and only when a result was supplied;
                // both callers in this class pass null.
                result?.onResponse(authCode)
            }
        }
    }

    private fun setLoginState(loginState: LoginType) {
        // LOGOUT is stored with time 0, every other type with the current epoch milliseconds.
        // getLoginTime reads that value back.
        val time = if (loginState == LoginType.LOGOUT) 0L else System.currentTimeMillis()
        PreferenceUtil.getInstance().setLoginState(loginState, time)
    }

    /**
     * Throws if no client id has been set through initSDK.
     */
    val clientId: String
        get() = _clientId

    /**
     * Each call generates new request data with a new PKCE verifier and requests NATIVEVIEW
     * display. params are handed to the login coroutine unchanged.
     */
    fun login(scope : Set<String>? = null, params : Map<String, String>? = null, callback: AuthLoginResult) {
        if (!checkPreCondition(callback))
            return

        val authRequestParams = generateLoginRequestData()
        val requestHolder = AuthRequestHolder(callback)
        launchForLogin(authRequestParams, params, AuthorizeConstants.DISPLAY.NATIVEVIEW, callback, requestHolder, scope)
    }

    /**
     * Uses the caller's request data with APPVIEW display. Because the callback is an
     * ILoginResult, LoginResultHandler hands it the full redirect URL and no token exchange takes
     * place.
     */
    fun loginForCode(loginRequestData: LoginRequestData?, scope: Set<String>? = null, callback: ILoginResult) {
        if (!checkPreCondition(callback))
            return

        if (loginRequestData == null) {
            callback.onFailure(ErrorResponse(ErrorResponse.Code.ERROR_REQUEST_DATA))
            return
        }

        val requestHolder = AuthRequestHolder(callback)
        launchForLogin(loginRequestData, null, AuthorizeConstants.DISPLAY.APPVIEW, callback, requestHolder, scope)

    }

    /**
     * AUTHORIZE API
     * Call Authorize Url to WebView.
     *
     * @param scope     취득할 토큰의 유효 범위
     * @param callback  AUTHORIZE 결과를 리턴하는 함수를 가진 객체
     */
    fun authorize(scope: Set<String>, callback: AuthLoginResult) {

        // Not gated by checkPreCondition, so it runs even while another flow holds the job slot
        // and leaves earlier listeners in place. An unset client id throws inside the coroutine
        // and is reported as ERROR_INTERNAL.
        val requestHolder = AuthRequestHolder(callback)
        CoroutineScope(Dispatchers.IO).launch(requestHolder.exceptionHandler) {
            val context = mContext
            val tokenInfo = TokenStore(context).loadToken()
            if (tokenInfo == null) {
                sendFailResult(ErrorResponse(ErrorResponse.Code.NO_TOKEN), callback)
                return@launch
            }

            val loginRequestData = generateLoginRequestData()
            // The custom tab listener is registered before the returned URL is opened in the web
            // view, so the page's result already finds a LoginResultHandler.
            val authResult = AuthRepository().prepareAuthorizeLoginUpdateScope(context, _clientId, loginRequestData, tokenInfo, scope, requestHolder)
            if (isSuccess(authResult)) {
                setCustomTabCallback(LoginType.ID_PWD_LOGIN, LoginResultHandler(context, loginRequestData, callback))
                loadTidWebView(context, authResult.result ?: "")
            } else {
                sendFailResult(authResult.errorResponse, callback)
            }
        }
    }

    /**
     * JOIN 과정 처리
     * @param callback AuthLoginResult
     */
    fun join(callback: AuthLoginResult) {
        // Same gate and browser warm-up as login, but the flow runs through joinCoroutine.
        if (!checkPreCondition(callback))
            return

        launchForJoin(generateLoginRequestData(), callback, AuthRequestHolder(callback))
    }

    /**
     * 토큰 정보를 갱신한다.
     *
     * @param callback loginresult
     */
    fun accessTokenInfo(callback: AuthLoginResult) {
        // Refreshes without a last login id.
        accessTokenInfo(null, callback)
    }

    /**
     * tokeninfo를 갱신한다.
     * @param lastLoginId loginid
     * @param callback loginresult
     * */
    fun accessTokenInfo(lastLoginId: String?, callback: AuthLoginResult) {
        if (!checkPreCondition(callback))
            return


        // Always forces a refresh and requests token info. The job slot is released when
        // launchForAutoLogin passes the result to sendResult, which calls finishJob.
        refreshToken(
            callback = callback,
            lastLoginId = lastLoginId,
            toGetTokenInfo = true,
            forceRefresh = true
        )
    }

    /**
     * 이전에 수행된 작업이 끝났는지 확인
     * @param callback AuthFailResult 실패처리 결과 리턴을 위한 인터페이스
     * @return Boolean 이전에 수행된 작업이 끝났는지 여부(true: 실행중 인 상태, false: 작업완료 상태)
     */
    private fun isPreviousJobNotCompleted(callback: AuthFailResult): Boolean {
        // Test-and-set: a free slot is claimed and false is returned. A busy slot reports
        // ERROR_PREVIOUS, which through sendFailResult also calls finishJob, and true is returned.
        return if (mIsCompleted) {
            mIsCompleted = false
            false
        } else {
            sendFailResult(
                ErrorResponse(ErrorResponse.Code.ERROR_PREVIOUS),
                callback
            )
            true
        }
    }

    /**
     * getAppVersion : Get application version information.
     *
     * @return App Version
     */
    internal fun getAppVersion(): String? {
        // Null when the package is not found or declares no versionName.
        var appVersion: String? = null
        try {
            val packageInfo = mContext.packageManager.getPackageInfo(mContext.packageName, 0)
            appVersion = packageInfo.versionName
        } catch (ignore: PackageManager.NameNotFoundException) {
        }

        return appVersion
    }

    /**
     * getHashKey : Get application's hashkey.
     *
     * @return HashKey
     */
    val hashKey: String
        get() {
            val pkgName = mContext.packageName
            val packageManager = mContext.packageManager
            // Empty string when Utils cannot produce a hash for this package.
            return Utils.getAppHashKey(pkgName, packageManager) ?: ""
        }

    /**
     * Check for token existence
     * @return Boolean Token existence
     */
    fun hasToken(): Boolean {
        // runBlocking makes this call wait on the calling thread until the store is read. The
        // result is true only when a token exists and its access token has non-blank text.
        val info = runBlocking { TokenStore(mContext).loadToken() }
        return info != null && !info.accessToken.isNullOrBlank()
    }

    /**
     *  get last Login Time
     */
    private fun getLoginTime(): Long {
        val preferenceUtil = PreferenceUtil.getInstance()
        // Reads the time written by setLoginState, which is 0 after logout.
        return preferenceUtil.getLoginTime()
    }
    /**
     * get last login type
     * @return LoginType
     * **/
    private fun getLoginType(): LoginType {
        // Converts the stored raw value back into a LoginType.
        return LoginType.getType(PreferenceUtil.getInstance().getLoginType())
    }

    /**
     * logout
     */
    fun logout(): Boolean {
        // The only false result is for a missing client id. Otherwise the LOGOUT state is stored
        // at once and true is returned before tokens are cleared and the server request completes.
        if (!::_clientId.isInitialized) return false

        setLoginState(LoginType.LOGOUT)

        // A null callback means any exception in the logout coroutine is only logged and never
        // reported.
        val requestHolder = AuthRequestHolder(null)
        CoroutineScope(Dispatchers.IO).launch(requestHolder.exceptionHandler) {
            val context = mContext
            val tokenRepository = TokenRepository(context)
            tokenRepository.clearAllTokens()

            val authRepository = AuthRepository()
            authRepository.requestLogout(context, _clientId, requestHolder)
        }

        return true
    }

    /**********************************************************************************************
     * CustomTab Control
     */
    private fun appendQueryString(url: String, params: Map<String, String>?, withEncoding: Boolean = true): String {
        // A null or empty map returns url unchanged. Otherwise "?" is always appended, so url must
        // not already carry a query. Values are UTF-8 form-encoded and keys are not: ("a/b", {x:
        // "1 2"}) gives "a/b?x=1+2".
        if (params.isNullOrEmpty()) {
            return url
        }

        return url + "?" + params.entries.joinToString(separator = "&") { (key, value) ->
            "$key=${if (withEncoding) URLEncoder.encode(value, "UTF-8") else value}"
        }
    }

    /*==============================< RESOURCE API >==============================*/

    /**
     * RESOURCE API (GET Method)
     *
     * @param path  호출하고자 하는 API 명칭
     * @param queries  uri로 전송하는 get 파라메터들
     * @param callback  RESOURCE API 결과를 리턴하는 함수를 가진 객체
     */
    fun requestGet(path: String, queries: Map<String, String>? = null, callback: ResourceResult) {
        // None of the resource calls is gated by the job flag. The path plus its query string is
        // passed as the method name, and the call is resolved against AuthRepository.apiUrl.
        launchForResource(callback, appendQueryString(path, queries), "GET", null)
    }

    /**
     * RESOURCE API (POST Method)
     *
     * @param path  호출하고자 하는 API 명칭
     * @param queries  uri로 전송하는 get 파라메터들
     * @param jsonBody    전송하려는 json 컨텐츠(post로 전송)
     * @param callback  RESOURCE API 결과를 리턴하는 함수를 가진 객체
     * @param serverUrl 호출하고자 하는 auth gw url
     */
    fun requestPost(path: String, queries: Map<String, String>? = null, jsonBody: String?, callback: ResourceResult, serverUrl: String = AuthRepository.apiUrl) {
        // The serverUrl default is evaluated at each call, so it follows the latest setServer.
        launchForResource(callback, appendQueryString(path, queries), "POST", jsonBody, serverUrl)
    }

    /**
     * RESOURCE API (PUT Method)
     *
     * @param path  호출하고자 하는 API 명칭
     * @param queries  uri로 전송하는 get 파라메터들
     * @param jsonBody    전송하려는 json 컨텐츠(put 으로 전송)
     * @param callback  RESOURCE API 결과를 리턴하는 함수를 가진 객체
     */
    fun requestPut(path: String, queries: Map<String, String>? = null, jsonBody: String?, callback: ResourceResult) {
        // Like requestPost, but always sent to AuthRepository.apiUrl.
        launchForResource(callback, appendQueryString(path, queries), "PUT", jsonBody)
    }

    /**
     * RESOURCE API (DELETE Method)
     *
     * @param path  호출하고자 하는 API 명칭
     * @param queries  uri로 전송하는 get 파라메터들
     * @param callback  RESOURCE API 결과를 리턴하는 함수를 가진 객체
     */
    fun requestDelete(path: String, queries: Map<String, String>? = null, callback: ResourceResult) {
        // No body is sent, as with requestGet.
        launchForResource(callback, appendQueryString(path, queries), "DELETE", null)
    }
    /**
     * CustomTab 을 이용해 각 인증을 수행하는 함수로부터 결과를 받아 처리하는 클래스
     *
     * CustomTab 결과를 처리함과 동시에 각 call back 받는 인자들에 대한 결과를 가공하여 전달함
     */
    inner class LoginResultHandler(context: Context, var loginRequestData: LoginRequestData, val callback: AuthFailResult) :
        ILoginResult {
        var turl: String? = null

        /**
         * Branches are tried in order: a code parameter, then a turl parameter, then a path
         * containing /reOpenInApp, else ERROR_EMPTY_RESULT. For example, ".../cb?code=abc&turl=x"
         * takes the code branch only.
         */
        override fun onResponse(url: String) {

            val uri = Uri.parse(url)
            val path = uri.path ?: ""
            val code = uri.getQueryParameter("code") ?: ""
            val turl = uri.getQueryParameter("turl") ?: ""
            val rurl = uri.getQueryParameter("rurl") ?: ""

            when {
                code.isNotBlank() -> sendAuthCode(code, url, loginRequestData, callback)
                turl.isNotBlank() -> {
                    val requestBuilder = AuthorizeRequestBuilder(_clientId)
                    // The callback is pointed at /reOpenInApp so that the next redirect lands in
                    // the third branch below.
                    requestBuilder.setCallbackUrl(mContext.buildCallbackUrl("/reOpenInApp"))
                    this@LoginResultHandler.turl = rurl

                    if (Utils.isValidWebUrl(turl)) {
                        // Joined with "&", so turl has to carry its own query already. A turl that
                        // Utils.isValidWebUrl rejects fails with ERROR_INVALID_LOGIN_URL.
                        val targetLinkUri = "${turl}&${requestBuilder.queryParams}"
                        loadTidWebView(mContext, targetLinkUri)
                    } else {
                        sendFailResult(ErrorResponse(ErrorResponse.Code.ERROR_INVALID_LOGIN_URL), callback)
                    }
                }
                // Builds new request data with the default callback URL. The previous verifier is
                // kept when it has text, so a later code exchange matches the challenge sent
                // earlier. Replacing loginRequestData makes the next code redirect use this data.
                path.contains("/reOpenInApp") -> {

                    val requestBuilder = AuthorizeRequestBuilder(_clientId)

                    val callbackUrl = mContext.buildCallbackUrl()
                    val requestData = LoginRequestData(callbackUrl)

                    if (!loginRequestData.codeVerifier.isNullOrEmpty()) {
                        requestData.codeVerifier = loginRequestData.codeVerifier
                    } else {
                        requestData.codeVerifier = PKCEHelper.getCodeVerifier()
                    }
                    loginRequestData = requestData
                    Debug.d("reOpen InApp -> loading url:$url")

                    if (Utils.isValidWebUrl(this@LoginResultHandler.turl)) {
                        val trimParams = Uri.parse(url)
                        var targetLinkUri = "${this@LoginResultHandler.turl}&" + requestBuilder.queryParams
                        if (!trimParams.query.isNullOrBlank()) {
                            val queryParams = StringBuilder(targetLinkUri)
                            queryParams.append("&${trimParams.query}")
                            targetLinkUri = queryParams.toString()
                        }

                        // Runs on Main because loadTidCustomTab suspends on warmUpBrowserTask and
                        // then starts an activity.
                        CoroutineScope(Dispatchers.Main).launch {
                            loadTidCustomTab(targetLinkUri)
                        }
                    } else {
                        sendFailResult(ErrorResponse(ErrorResponse.Code.ERROR_INVALID_LOGIN_URL), callback)
                    }
                }
                else -> {
                    // Reached when the redirect has no code, no turl and no /reOpenInApp path.
                    sendFailResult(ErrorResponse(ErrorResponse.Code.ERROR_EMPTY_RESULT), callback)
                }
            }
        }

        override fun onFailure(error: ErrorResponse) {
            // Routes through sendFailResult so the job slot and browser service are released
            // before the caller hears of the error.
            sendFailResult(error, callback)
        }
    }
    // end region


    /**
     * Send fail result(invalid url, invalid request, previous job is not complete)
     * @param error [ErrorResponse] error response value
     */
    internal fun sendFailResult(
        error: ErrorResponse? = null,
        callback: AuthFailResult
    ) {
        // The job is ended right away on the calling thread. The callback is posted to Main
        // afterwards, and nothing is delivered when error is null.
        finishJob()

        CoroutineScope(Dispatchers.Main).launch {
            error?.let { callback.onFailure(it) }
        }
    }

    /**
     * launchForResource passes requiresJobCleanup = false so resource calls neither release the
     * login slot nor unbind the browser service. sendAuthCode passes Dispatchers.IO, so its
     * callback runs off the main thread.
     */
    internal suspend fun sendResult(authResult: AuthResult, callback: AuthFailResult, requiresJobCleanup: Boolean = true, dispatcher : CoroutineContext = Dispatchers.Main) {
        // Clear Task info.
        if(requiresJobCleanup) {
            finishJob()
        }

        withContext(dispatcher) {
            // On success the payload depends on the callback type: AuthLoginResult gets tokenInfo,
            // ILoginResult the result string or "", and ResourceResult the result map. Any other
            // AuthFailResult gets onFailure even though the call succeeded.
            if (isSuccess(authResult)) {
                if (callback is AuthLoginResult) {
                    // Send API call result.
                    callback.onResponse(authResult.tokenInfo)
                } else if (callback is ILoginResult) {
                    callback.onResponse(authResult.result ?: "")
                } else if (callback is ResourceResult) {
                    callback.onResponse(authResult.resultMap, null)
                } else {
                    callback.onFailure(
                        authResult.errorResponse ?: authResult.getInternalError()
                    )
                }

                Debug.d("sendResult:$authResult")
            } else {
                // A ResourceResult receives the error through onResponse, possibly null. Other
                // callbacks fall back to getInternalError when no errorResponse is present.
                if (callback is ResourceResult) {
                    callback.onResponse(null, authResult.errorResponse)
                } else {
                    callback.onFailure(
                        authResult.errorResponse ?: authResult.getInternalError()
                    )
                }

                Debug.d("sendResult:$authResult")
            }
        }
    }

    /**
     * 요청 정보와 콜백을 보관하고 코루틴 예외를 처리하는 클래스
     */
    inner class AuthRequestHolder(val callback: AuthFailResult?) {
        /**
         * Both fields are filled through setRequest and read only when an exception is logged.
         */
        var requestUri: String? = null
        var authorizeRequestBuilder : AuthorizeRequestBuilder? = null
        /**
         * Catches exceptions that escape the coroutine launched with it and logs them with the
         * last recorded request. A null callback, as used by logout, means the failure is only
         * logged.
         */
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            insertErrorLog(throwable, authorizeRequestBuilder, null, requestUri ?: "")
            // A thrown exception ends the job, is logged and reaches the caller as an internal error.
            callback?.let { sendFailResult(ErrorResponse(ErrorResponse.Code.ERROR_INTERNAL), it) }
        }

        fun setRequest(requestUri: String, authorizeRequestBuilder: AuthorizeRequestBuilder) {
            this.requestUri = requestUri
            this.authorizeRequestBuilder = authorizeRequestBuilder
        }
    }

    /**
     * WEB2WEB 처리
     * @param callback  WebResult 결과를 리턴하는 함수를 가진 객체
     */

    fun presentAuthWeb(
        redirect: String,
        targetLinkUri: String? = null,
        callback: WebResult
    ) {
        // A WebResult caller can hear ERROR_PREVIOUS or NO_CLIENT_ID here before any network work
        // starts.
        if (!checkPreCondition(callback))
            return

        Debug.d("redirect:$redirect, target:$targetLinkUri")
        // Registered before the network call so the web view's later result finds this listener.
        setPresentWebViewResultCallback(LoginType.APP_TO_WEB, callback, null)

        val requestHolder = AuthRequestHolder(callback)
        CoroutineScope(Dispatchers.IO).launch(requestHolder.exceptionHandler) {
            val context = mContext
            val tokenInfo = TokenStore(context).loadToken()
            if (tokenInfo == null) {
                sendFailResult(ErrorResponse(ErrorResponse.Code.NO_TOKEN), callback)
                return@launch
            }

            val requestBuilder = AuthorizeRequestBuilder(_clientId).apply {
                setRedirectUri(redirect)
                setResponseType(AuthorizeConstants.RESPONSE_TYPE.CODE)
                setAcrValues(AuthorizeConstants.ACR.POC)
                setDisplay(AuthorizeConstants.DISPLAY.WEBVIEW)
                addWebToWebScope()
            }

            if (!targetLinkUri.isNullOrBlank()) {
                // The landing URI is appended with "?", so targetLinkUri must have no query of its
                // own. The landing URI is the encoded app callback URL with path /resource.
                requestBuilder.setTargetLinkUri(targetLinkUri + "?landing_uri=" + context.buildCallbackUrl("/resource").urlEncode())
            }

            // On success the returned URL opens in the web view, whose result goes to
            // _presentWebInterfaceResult.
            val authResult = AuthRepository().requestWeb2Web(context, _clientId, tokenInfo, requestBuilder, requestHolder)
            if (isSuccess(authResult)) {
                loadTidWebView(context, authResult.result ?: "")
            } else {
                sendFailResult(authResult.errorResponse, callback)
            }
        }
    }

    /**
     * WEB2WEB 처리
     * - 웹뷰에서 해당 url 호출
     * @param path  WebSSO 적용 대상 path
     * @param queries  해당 url 로 전송하는 파라메터들
     * @param callback  WebResult 결과를 리턴하는 함수를 가진 객체
     */
    fun presentAuthWeb(path: String, queries: Map<String, String>? = null, callback: WebResult) {
        // Same as the redirect overload, except that the redirect and target URIs are derived from
        // path in processWebRequest.
        processWebRequest(path, queries, true, callback)
    }

    /*==============================< AUTHORIZE API >==============================*/

    private fun isSuccess(authResult: AuthResult?): Boolean {
        // Success means an errorResponse whose errorCode string equals the OK code. A null result
        // or a null errorResponse counts as failure.
        return authResult?.errorResponse?.errorCode == ErrorResponse.Code.OK.code.toString()
    }

    private fun isInvalidTokenError(bridgeResult: WebProcessResult): Boolean {
        val result = bridgeResult.getResult()
        if (result?.contains(IS_INVALID_ACCESS_TOKEN, true) == true)
            return true

        return false
    }

    /**
     * Example: path "/a/b" with {k: "v"} becomes "a/b?k=v". The landing URI is then joined with
     * "&" when params exist and with "?" otherwise.
     */
    private fun processWebRequest(path: String, params: Map<String, String>?, isWebToWeb: Boolean, webResult: WebResult) {

        if (!checkPreCondition(webResult)) {
            return
        }

        setPresentWebViewResultCallback(LoginType.APP_TO_WEB, webResult, null)
        val _path = path.removePrefix("/")

        val url = appendQueryString(_path, params)
        val encodedParams = mContext.buildCallbackUrl("/resource").urlEncode()
        val targetLinkUri = "${Utils.getTargetLinkUri(url)}${if (!params.isNullOrEmpty()) "&" else "?"}landing_uri=$encodedParams"
        Debug.d("targetLinkUri:$targetLinkUri")

        // An invalid URL ends the job and reports ERROR_INVALID_PATH directly on the calling
        // thread.
        if (!URLUtil.isValidUrl(targetLinkUri)) {
            finishJob()
            webResult.onResponse(null, ErrorResponse(ErrorResponse.Code.ERROR_INVALID_PATH))
            return
        }

        // Without web-to-web, the URL opens in the web view at once, with no token check or
        // authorize call.
        if (!isWebToWeb) {
            loadTidWebView(mContext, targetLinkUri)
            return
        }

        val requestHolder = AuthRequestHolder(webResult)
        CoroutineScope(Dispatchers.IO).launch(requestHolder.exceptionHandler) {

            val context = mContext
            val tokenInfo = TokenStore(context).loadToken()
            if (tokenInfo == null) {
                sendFailResult(ErrorResponse(ErrorResponse.Code.NO_TOKEN), webResult)
                return@launch
            }

            // The redirect URI comes from the slash-stripped path. An empty value fails with
            // ERROR_INVALID_PATH.
            val redirectUri = Utils.getRedirectUri(_path)
            Debug.d("redirectUri:$redirectUri")

            if (redirectUri.isEmpty()) {
                sendFailResult(ErrorResponse(ErrorResponse.Code.ERROR_INVALID_PATH), webResult)
                return@launch
            }

            val requestBuilder = AuthorizeRequestBuilder(_clientId).apply {
                setRedirectUri(redirectUri)
                setTargetLinkUri(targetLinkUri)
                setResponseType(AuthorizeConstants.RESPONSE_TYPE.CODE)
                setAcrValues(AuthorizeConstants.ACR.POC)
                setDisplay(AuthorizeConstants.DISPLAY.WEBVIEW)
                addWebToWebScope()
            }

            val authResult = AuthRepository().requestWeb2Web(context, _clientId, tokenInfo, requestBuilder, requestHolder)
            if (isSuccess(authResult)) {
                loadTidWebView(context, authResult.result ?: "")
            } else {
                sendFailResult(authResult.errorResponse, webResult)
            }
        }
    }

    /**
     * The order matters. The old launcher is unbound and replaced, the intent is cleared, and
     * warm-up starts only when a browser package exists. Otherwise warmUpBrowserTask keeps its
     * previous value, and loadTidCustomTab falls back to the web view because the package name is
     * empty.
     */
    private fun launchForLogin(requestData : LoginRequestData,
                               params : Map<String, String>? = null,
                               display : AuthorizeConstants.DISPLAY,
                               callback: AuthFailResult,
                               requestHolder: AuthRequestHolder,
                               scope : Set<String>?,
                               dispatcher : CoroutineContext = Dispatchers.Main) {
        recreateAuthorizationService()
        if (mAuthorizationService?.getBrowserPackage() != null)
            warmUpBrowser(AuthRepository.apiUrl)
        setCustomTabCallback(LoginType.ID_PWD_LOGIN, LoginResultHandler(mContext, requestData, callback))

        CoroutineScope(Dispatchers.IO).launch(requestHolder.exceptionHandler) {
            // The login URL is opened on Main by default because loadTidCustomTab starts an
            // activity.
            loginWithContext(dispatcher, requestData, display, scope, params, requestHolder)
        }
    }

    /**
     * Same preparation as launchForLogin, so join results also go to a LoginResultHandler.
     */
    private fun launchForJoin(requestData : LoginRequestData,
                               callback: AuthFailResult,
                               requestHolder: AuthRequestHolder,
                               dispatcher: CoroutineContext = Dispatchers.Main) {
        recreateAuthorizationService()
        if (mAuthorizationService?.getBrowserPackage() != null)
            warmUpBrowser(AuthRepository.apiUrl)
        setCustomTabCallback(LoginType.ID_PWD_LOGIN, LoginResultHandler(mContext, requestData, callback))

        CoroutineScope(Dispatchers.IO).launch(requestHolder.exceptionHandler) {
            joinCoroutine(dispatcher, this@TidAuthLib, requestData, requestHolder)
        }
    }

    /**
     * func receives forceRefresh. Its result goes to sendResult with job cleanup, which releases
     * the slot that accessTokenInfo claimed.
     */
    private fun launchForAutoLogin(callback: AuthFailResult,
                                   requestHolder: AuthRequestHolder,
                                   forceRefresh : Boolean,
                                   func: suspend (Boolean) -> AuthResult
    ) {
        CoroutineScope(Dispatchers.IO).launch(requestHolder.exceptionHandler) {
            sendResult(func(forceRefresh), callback)
        }
    }

    /**
     * Checks only the client id and does not use the job gate. The stored token is passed even
     * when it is null, and the result is sent without finishJob.
     */
    private fun launchForResource(callback: AuthFailResult,
                                  method: String,
                                  httpMethod: String,
                                  postData: String?,
                                  authServer: String = AuthRepository.apiUrl
    ) {
        if (!::_clientId.isInitialized) {
            callback.onFailure(ErrorResponse(ErrorResponse.Code.NO_CLIENT_ID))
            return
        }

        val requestHolder = AuthRequestHolder(callback)
        CoroutineScope(Dispatchers.IO).launch(requestHolder.exceptionHandler) {
            val context = mContext
            val tokenInfo = TokenStore(context).loadToken()
            val authResult = AuthRepository().requestResource(context, _clientId, method, tokenInfo, httpMethod, postData, requestHolder, false, authServer)
            sendResult(authResult, callback, false)
        }
    }

    /**
     * CustomTab 으로 url 을 연다. CustomTab 을 사용할 수 없으면 WebView 로 연다.
     * **/
    internal suspend fun loadTidCustomTab(url: String) {

        // Waits for the warm-up task, which can take about one second for the connection latch.
        // The Custom Tab is used only when a browser package exists, the launcher is bound, an
        // intent was built and the task returned callbacks. In every other case the URL goes to
        // the web view. Any exception is rethrown wrapped in ChainedException.
        val packageName = mAuthorizationService?.getBrowserPackage()
        try {
            val callback = warmUpBrowserTask?.await()
            val isBrowserInstalled = !packageName.isNullOrEmpty()
            if (isBrowserInstalled && mAuthorizationService?.isBound == true &&
                null != mAuthIntent.get() && callback != null) {
                mAuthorizationService?.let { service ->
                    val customTabsIntent = service.createAuthIntent(url, mAuthIntent.get(), callback)
                    mAuthorizationService?.let { starter ->
                        // Activity 가 아닌 Context 로 시작할 경우 새 태스크로 실행
                        var baseContext = starter.context
                        // Unwraps ContextWrapper layers to find an Activity. Android requires
                        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
                        while (baseContext is ContextWrapper && baseContext !is Activity) {
                            baseContext = baseContext.baseContext
                        }
                        if (baseContext !is Activity) {
                            customTabsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        starter.context.startActivity(customTabsIntent)
                    }
                }
            } else {
                loadTidWebView(mContext, url)
            }

        } catch (e: Exception) {
            throw ChainedException(e)
        }
    }


    /**
     * Start TidAuthWebViewActivity.
     * @param context   current context.
     * @param url       Url to call WebView.
     * @param postData  token to pass to the WebView
     */
    private fun loadTidWebView(context: Context, url: String, postData: String? = null) {
        // The URL and optional token travel as the INTENT_LOAD_URL and INTENT_TOKEN extras.
        // CLEAR_TOP with SINGLE_TOP reuses an existing TidAuthWebViewActivity instead of stacking
        // a new one.
        try {
            val webViewIntent = Intent(context, TidAuthWebViewActivity::class.java)
            webViewIntent.putExtra("INTENT_LOAD_URL", url)
            postData?.run {
                webViewIntent.putExtra("INTENT_TOKEN", this)
            }
            webViewIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

            context.startActivity(webViewIntent)
        } catch (e: Exception) {
            // A failed start releases only the job flag and does not unbind the launcher. The
            // rethrown MessageException reaches the AuthRequestHolder handler when this runs
            // inside such a coroutine.
            mIsCompleted = true
            Debug.exception(e)
            throw MessageException(e)
        }
    }

    /**
     * Builds the same code-exchange request as sendAuthCode but returns the AuthResult to the
     * caller instead of delivering it. authRequestData.codeVerifier must be non-null, or the !!
     * throws.
     */
    internal suspend fun migrationAuthCode(authCode: String, authRequestData: LoginRequestData, callback: AuthFailResult?): AuthResult {
        val authorizeRequestBuilder = AuthorizeRequestBuilder(_clientId).apply {
            setRedirectUri(authRequestData.redirectUri)
            setGrantType(AuthorizeConstants.GRANT.CODE)
            setAuthCode(authCode)
            setCodeVerifier(authRequestData.codeVerifier!!)
        }

        return AuthRepository().processAuthorizeWithToken(mContext, authorizeRequestBuilder, authRequestData.codeVerifier, AuthorizeConstants.GRANT.CODE, AuthRequestHolder(callback))
    }

    private fun sendAuthCode(authCode: String, url: String, authRequestData: LoginRequestData, callback: AuthFailResult) {
        // An ILoginResult receives the whole redirect URL and performs the exchange itself. Any
        // other callback gets the code exchanged on IO, and sendResult releases the job there.
        if (callback is ILoginResult) {
            callback.onResponse(url)
        } else {
            val requestHolder = AuthRequestHolder(callback)
            val authorizeRequestBuilder = AuthorizeRequestBuilder(_clientId).apply {
                setRedirectUri(authRequestData.redirectUri)
                setGrantType(AuthorizeConstants.GRANT.CODE)
                setAuthCode(authCode)
                setCodeVerifier(authRequestData.codeVerifier!!)
            }

            CoroutineScope(Dispatchers.IO).launch(requestHolder.exceptionHandler) {
                val authResult =
                    AuthRepository().processAuthorizeWithToken(mContext, authorizeRequestBuilder, authRequestData.codeVerifier, AuthorizeConstants.GRANT.CODE, requestHolder)

                sendResult(authResult, callback, dispatcher = Dispatchers.IO)
            }
        }

        // Cleared in both branches, so a later custom tab result finds no listener until a new
        // flow registers one.
        _customTabInterfaceResult = null
    }

    /**
     * checkTokenValidation
     * @param accessToken accessToken
     * @param callback WebResult
     * */
    internal fun checkTokenValidation(accessToken: String?, callback: WebResult) {

        // A missing token is reported synchronously. Validation is not gated by the job flag.
        if (accessToken.isNullOrEmpty()) {
            callback.onResponse(null, ErrorResponse(ErrorResponse.Code.NO_TOKEN))
            return
        }

        val requestHolder = AuthRequestHolder(callback)
        CoroutineScope(Dispatchers.IO).launch(requestHolder.exceptionHandler) {
            fetchTokenCoroutine(accessToken, callback, this@TidAuthLib)
        }
    }

    /**
     * CustomTabsIntent 정의. launchForLogin, launchForJoin 에서 call
     */
    private fun warmUpBrowser(url: String) {
        // Waits up to 1 second for the launcher to connect, and an interrupt counts the latch
        // down. It then tries to open a session that pre-fetches url. The builder is created even
        // when no session could be made.
        warmUpBrowserTask = CoroutineScope(Dispatchers.IO).async {
            var builder: CustomTabsIntent.Builder? = null

            mAuthorizationService?.let { service ->
                val uris = arrayOf(Uri.parse(url))
                val manager = service.manager
                try {
                    val result = manager.connectedLatch.await(1, TimeUnit.SECONDS)
                    Debug.d("waiting result:$result")
                } catch (ie: InterruptedException) {
                    Debug.d("Interrupted while waiting for browser connection")
                    manager.connectedLatch.countDown()
                }

                val newSession = manager.clientRef.get()?.let { client ->
                    client.newSession(null)?.also { session ->
                        val uriBundle = Utils.toCustomTabUriBundle(uris, 1)
                        session.mayLaunchUrl(uris[0], null, uriBundle)
                    } ?: run {
                        Debug.d("Failed to create custom tabs session through custom tabs client")
                        null
                    }

                }

                builder = CustomTabsIntent.Builder(newSession)
            }
            // Null when no launcher exists. The task always completes with new TidAuthCallbacks,
            // which loadTidCustomTab passes to createAuthIntent.
            mAuthIntent.set(builder?.build())

            return@async TidAuthCallbacks()
        }
    }

    private fun recreateAuthorizationService() {
        // The previous launcher is unbound before being replaced. Clearing mAuthIntent forces the
        // next warm-up to rebuild it.
        mAuthorizationService?.let {
            Debug.d("Discarding existing AuthService instance")
            it.unbind()
        }

        mAuthorizationService = createAuthorizationService()
        mAuthIntent.set(null)
    }

    // 토큰 정보를 갱신하고 결과를 callback 으로 전달한다.
    internal fun refreshToken(callback: AuthLoginResult, lastLoginId: String? = null, toGetTokenInfo : Boolean = false, forceRefresh : Boolean = true) {

        val requestHolder = AuthRequestHolder(callback)
        // The Boolean passed in is forceRefresh from launchForAutoLogin.
        val progressLogin: suspend (Boolean) -> AuthResult = { forced: Boolean -> AuthRepository().progressLogin(mContext, _clientId, lastLoginId, forced, callback, requestHolder, toGetTokenInfo) }
        launchForAutoLogin(callback, requestHolder, forceRefresh, progressLogin) }

    /**
     * Releases the job slot and the browser binding together. A later login or join recreates the
     * launcher through recreateAuthorizationService.
     */
    internal fun finishJob() {
        mIsCompleted = true

        mAuthorizationService?.unbind()
        mAuthorizationService = null
        mAuthIntent.set(null)
    }

    /**
     * LoginRequestData 생성. authorize,join, login함수에서 call
     */
    internal fun generateLoginRequestData(): LoginRequestData {
        // Each call produces a new PKCE verifier, so two calls never share request data.
        val callbackUrl = mContext.buildCallbackUrl()
        return LoginRequestData(callbackUrl).apply { codeVerifier = PKCEHelper.getCodeVerifier() }
    }

    /**
     * Read by the web activities to deliver login results. It is null between flows and after
     * sendAuthCode.
     */
    @JvmName("getCustomTabInterfaceResult")
    internal fun getCustomTabInterfaceResult(): ITidLoginProcessResult? {
        return _customTabInterfaceResult
    }

    @JvmName("getPresentWebInterfaceResult")
    internal fun getPresentWebInterfaceResult(): ITidLoginProcessResult? {
        return _presentWebInterfaceResult
    }

    /**
     * Carries no fields: writeToParcel writes nothing and the parcel constructor restores an empty
     * object. It can therefore travel in an Intent, and every method works through the static
     * tidAuthLib and mContext.
     */
    class TidAuthCallbacks() : TidCustomTabActivity.AuthCallback, Parcelable {

        constructor(parcel: Parcel) : this() {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun onError(tr: Throwable) {
            // Logged with the ERROR_INVALID_LOGIN_URL code. The failure then reaches the current
            // custom tab listener, if one is registered.
            tidAuthLib.insertErrorLog(MessageException(tr), null, ErrorResponse(ErrorResponse.Code.ERROR_INVALID_LOGIN_URL), tr.message ?: "")
            val result = tidAuthLib.getCustomTabInterfaceResult()
            result?.onResult(WebProcessResult(TIDWebViewInterface.WebViewProcessType.APPVIEW_INVALID_LOGIN_URL, null))
        }

        override fun onErrorWithUrl(tr: Throwable, url: String?) {
            // Adds memory info to the logged request parameters and records ERROR_LOAD_CUSTOM_TAB.
            val requestBuilder = AuthorizeRequestBuilder(tidAuthLib._clientId).apply { addedExceptionParams(Utils.getMemoryInfo(mContext)) }
            tidAuthLib.insertErrorLog(tr, requestBuilder, ErrorResponse(ErrorResponse.Code.ERROR_LOAD_CUSTOM_TAB), url ?: "")

            // A failed Custom Tab with a known URL is retried in the web view. Without a URL it is
            // treated like onError.
            if (url != null) {
                tidAuthLib.loadTidWebView(mContext, url)
            } else {
                onError(tr)
            }
        }

        /**
         * Standard Parcelable creator; every object it creates is equivalent to a new
         * TidAuthCallbacks().
         */
        companion object CREATOR : Parcelable.Creator<TidAuthCallbacks> {
            override fun createFromParcel(parcel: Parcel): TidAuthCallbacks {
                return TidAuthCallbacks(parcel)
            }

            override fun newArray(size: Int): Array<TidAuthCallbacks?> {
                return arrayOfNulls(size)
            }
        }
    }


    internal fun insertErrorLog(
        throwable: Throwable,
        requestBuilder: AuthorizeRequestBuilder?,
        errorResponse: ErrorResponse?,
        requestUri: String
    ) {
        // Sends the builder's query parameters and the request URI with the error. A fixed
        // fallback code is used when no errorResponse is given.
        Utils.sendErrorLog(mContext, throwable, requestBuilder?.queryParams, requestUri, errorResponse?.errorCode ?:"1000")
    }

    private fun errorHandle(activity: Activity, scheme: String?, errorCode: String?, errorDescription: String?): Boolean {

        val result = if (scheme.isNullOrEmpty()) {
            Log.e("TidLib", "Scheme is null : [ $scheme]")
            false
        } else {
            val errorUrl = Uri.parse(scheme).getQueryParameter("error_uri")
            if (errorUrl.isNullOrEmpty()) {
                false
            } else {
                errorHandle(activity, "$errorUrl?error=$errorCode&error_description=$errorDescription")
            }
        }

        return result
    }

    private fun errorHandle(activity: Activity, scheme: String?): Boolean {
        // Any non-empty string is started as a VIEW intent. The ErrorResponse returned by
        // startScheme is discarded.
        return if (scheme.isNullOrEmpty()) {
            Log.e("TidLib", "Scheme is null : [ $scheme]")
            false
        } else {
            startScheme(activity, scheme)
            //not delivered
            false
        }
    }

    private fun errorHandle(activity: Activity, from: String?, error: ErrorResponse?): Boolean {
        // If errorMessage parses with a scheme, `from` is opened as is. Otherwise an error URL is
        // built from `from`'s error_uri.
        val uri = Uri.parse(error?.errorMessage)
        return if (uri.scheme.isNullOrEmpty()) {
            errorHandle(activity, from, error?.errorCode, error?.errorMessage)
        } else {
            errorHandle(activity, from)
        }
    }

    /**
     * startScheme : start scheme action
     * @param scheme Scheme URI String
     * */
    private fun startScheme(activity: Activity, scheme: String): ErrorResponse? {
        // Returns null when the activity starts. Any exception, such as a missing handler, yields
        // NOT_FOUND_SCHEME.
        return try {
            val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(scheme) }
            activity.startActivity(intent)
            null
        } catch (schemeException: java.lang.Exception) {
            Log.e("OIDC_TID", "Start Scheme Exception" + schemeException.message)
            ErrorResponse(ErrorResponse.Code.NOT_FOUND_SCHEME)
        }
    }

    internal fun setDeviceInfo(device: DeviceInfo?) {
        // Written by initSDK after DeviceInfoGenerator.generate.
        deviceInfo = device
    }

    internal fun getDeviceInfo(): DeviceInfo? {
        return deviceInfo
    }

    /**
     * Null when no device info has been stored.
     */
    internal fun getDeviceId(): String? = getDeviceInfo()?.getDeviceID()
}
