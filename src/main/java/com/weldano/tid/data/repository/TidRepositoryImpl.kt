/*
 * Adapts the TidAuthLib and TidAuthLibExtension SDKs and local preferences to the TidRepository
 * interface. The two SDK instances live in companion fields that initializeSdk sets, and every
 * SDK-backed call goes through getAuthLibOrRestart or getAuthExtLibOrRestart, which relaunch the
 * app and end the process if either field is unset. Login, join and token calls turn SDK TokenInfo
 * and ErrorResponse results into TidCallback calls, while the REST helpers forward result maps to
 * an ApiCallback. Flags, tokens and OTP counters are stored under keys returned by
 * NEJni.callProcess, and the side menu is cached in memory with its notification path also
 * persisted.
 */
package com.weldano.tid.data.repository

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Base64
import com.app.jni.NEJni
import com.google.firebase.messaging.FirebaseMessaging
import com.skt.tid.TidAuthLib
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.network.response.TokenInfo
import com.skt.tid.view.AuthLoginResult
import com.skt.tid.view.ResourceResult
import com.skt.tid.view.WebResult
import com.weldano.tid.data.util.PreferenceUtil
import com.weldano.tid.data.util.ServerEnv
import com.weldano.tid.data.util.Utils
import com.weldano.tid.data.util.otp.AuthOTP
import com.weldano.tid.data.util.otp.CounterTOTP
import com.weldano.tid.data.util.secure.AppServiceCipher
import com.weldano.tid.domain.model.common.TokenObject
import com.weldano.tid.domain.model.http.response.app.AppInitMenu
import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.util.ApiCallback
import com.weldano.tid.domain.util.OsVersion
import com.weldano.tid.domain.util.TidCallback
import com.weldano.tid.domain.util.TidError
import com.weldano.tid.sdk.TidAuthLibExtension
import com.weldano.tid.sdk.network.AuthRepository
import com.weldano.tid.sdk.utils.PKCEHelper
import timber.log.Timber
import kotlin.system.exitProcess

class TidRepositoryImpl(
    private val preferences: PreferenceUtil,
    private val context: Context
) : TidRepository {

    /**
     * The SDK instances are static, so every TidRepositoryImpl shares them, and they stay set
     * until the process ends.
     */
    companion object {
        /**
         * Lint flags static fields whose objects may hold a Context; the suppression accepts
         * keeping these SDK objects for the life of the process.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var authLib: TidAuthLib //Companion 객체에 필요한 변수
        @SuppressLint("StaticFieldLeak")
        lateinit var authExtLib: TidAuthLibExtension

        /**
         * Both fields must be set; a missing extension library counts as not ready even for calls
         * that only need authLib.
         */
        private fun isAuthLibReady(): Boolean {
            return ::authLib.isInitialized && ::authExtLib.isInitialized
        }
    }

    /**
     * Held only in memory, so it is null again after a restart until setSideMenu runs;
     * getAlarmDetailPath falls back to the persisted copy.
     */
    private var sideMenu: AppInitMenu? = null

    /**
     * Parameters are typed Any, so an argument of the wrong type leaves that field untouched, with
     * no error raised.
     */
    override fun initializeSdk(sdk: Any, extSdk: Any) {
        if (sdk is TidAuthLib) authLib = sdk
        if (extSdk is TidAuthLibExtension) authExtLib = extSdk
    }

    /**
     * Returns an empty string when nothing is stored; isLoggedIn treats that empty value as logged
     * out.
     */
    override fun getAccessToken(): String {
        return preferences.getValue(NEJni.callProcess(""), "")
    }

    override fun setLoginStatus(accessToken: String) {
        preferences.putValue(NEJni.callProcess(""), accessToken)
    }

    override fun isLoggedIn(): Boolean {
        return preferences.getValue(NEJni.callProcess(""), "").isNotEmpty()
    }

    override fun refreshAccessToken(callback: TidCallback) {
        getAuthLibOrRestart()?.accessTokenInfo(getAuthLoginResult(callback))
    }

    override fun getClientId(): String? {
        return getAuthLibOrRestart()?.clientId
    }

    /**
     * Unlike refreshAccessToken, this hands the stored value from preferences to the SDK along
     * with the callback.
     */
    override suspend fun requestAutoLogin(callback: TidCallback) {
        getAuthLibOrRestart()?.accessTokenInfo(
            preferences.getValue(NEJni.callProcess(""), ""),
            getAuthLoginResult(callback)
        )
    }

    /**
     * When not logged in it returns before touching the SDK, so the callback is not invoked on
     * that path.
     */
    override suspend fun requestLogout(callback: TidCallback) {
        if (!isLoggedIn()) return

        getAuthLibOrRestart()?.logout()
        // Two stored values are blanked after the SDK logout, which makes isLoggedIn false from
        // then on.
        with(preferences) {
            putValue(NEJni.callProcess(""), "")
            putValue(NEJni.callProcess(""), "")
        }
        clearAlarmBadge()
        callback.onSuccess()
    }

    override suspend fun requestDirectWeb(
        url: String,
        queries: Map<String, String>?,
        login: Boolean,
        oidc2Api: Boolean,
        callback: TidCallback
    ) {
        // Uses the extension SDK's own WebResult and ErrorResponse types, not the com.skt.tid ones
        // imported at the top.
        getAuthExtLibOrRestart()?.presentWeb(url, queries, login, oidc2Api, object : com.weldano.tid.sdk.view.WebResult {
            override fun onResponse(
                extraResult: Map<String, String>?,
                error: com.weldano.tid.sdk.network.response.ErrorResponse?
            ) {
                // Any non-null error becomes a TidError with the SDK code and message; otherwise
                // success is reported with no token.
                if (error != null) callback.onFailure(TidError(error.errorCode, error.errorMessage))
                else callback.onSuccess()
            }

            override fun onDeepLinkReceived(schemeUri: String) {
                callback.onDeepLinkReceived(schemeUri)
            }

            // The web view can ask for the badge to be cleared, which cancels all of this app's
            // notifications.
            override fun onClearBadgeCount() {
                clearAlarmBadge()
            }
        })
    }

    override suspend fun requestAppToApp(url: String, redirectUrl: String, callback: TidCallback) {
        // Only the error path reaches the callback here, through notifyFailure, which ignores a
        // null error.
        getAuthLibOrRestart()?.presentAuthWeb(redirectUrl, url, object : WebResult {
            override fun onResponse(extraResult: Map<String, String>?, error: ErrorResponse?) {
                notifyFailure(callback, error)
            }
        })
    }

    override suspend fun requestLogin(context: Context, callback: TidCallback, authCode: String?) {
        // A non-null authCode is sent as the single entry of a params map; a null code sends null
        // params.
        getAuthLibOrRestart()?.login(
            params = authCode?.let { mapOf("qr_login_code" to it) },
            callback = getAuthLoginResult(callback)
        )
    }

    override suspend fun requestJoin(callback: TidCallback, context: Context) {
        getAuthLibOrRestart()?.join(getAuthLoginResult(callback))
    }

    override fun requestGet(path: String, queries: Map<String, String>?, callback: ApiCallback<Map<String, Any>>) {
        // The SDK can report errors in two ways, as an error passed to onResponse or through
        // onFailure, and both reach callback.onFailure with the same code and message.
        getAuthLibOrRestart()?.requestGet(path, queries, object : ResourceResult {
            override fun onResponse(resultMap: Map<String, Any>?, error: ErrorResponse?) {
                if (error != null) {
                    callback.onFailure(error.errorCode, error.errorMessage)
                } else {
                    callback.onResponse(resultMap)
                }
            }

            override fun onFailure(error: ErrorResponse) {
                callback.onFailure(error.errorCode, error.errorMessage)
            }
        })
    }

    override fun requestPost(path: String, queries: Map<String, String>?, body: String?, callback: ApiCallback<Map<String, Any>>) {
        getAuthLibOrRestart()?.requestPost(path, queries, body, object : ResourceResult {
            override fun onResponse(resultMap: Map<String, Any>?, error: ErrorResponse?) {
                if (error != null) {
                    callback.onFailure(error.errorCode, error.errorMessage)
                } else {
                    callback.onResponse(resultMap)
                }
            }

            override fun onFailure(error: ErrorResponse) {
                callback.onFailure(error.errorCode, error.errorMessage)
            }
        })
    }

    override fun requestPut(path: String, queries: Map<String, String>?, body: String?, callback: ApiCallback<Map<String, Any>>) {
        getAuthLibOrRestart()?.requestPut(path, queries, body, object : ResourceResult {
            override fun onResponse(resultMap: Map<String, Any>?, error: ErrorResponse?) {
                if (error != null) {
                    callback.onFailure(error.errorCode, error.errorMessage)
                } else {
                    callback.onResponse(resultMap)
                }
            }

            override fun onFailure(error: ErrorResponse) {
                callback.onFailure(error.errorCode, error.errorMessage)
            }
        })
    }

    override fun requestDelete(path: String, queries: Map<String, String>?, callback: ApiCallback<Map<String, Any>>) {
        getAuthLibOrRestart()?.requestDelete(path, queries, object : ResourceResult {
            override fun onResponse(resultMap: Map<String, Any>?, error: ErrorResponse?) {
                if (error != null) {
                    callback.onFailure(error.errorCode, error.errorMessage)
                } else {
                    callback.onResponse(resultMap)
                }
            }

            override fun onFailure(error: ErrorResponse) {
                callback.onFailure(error.errorCode, error.errorMessage)
            }
        })
    }

    override fun getDirectWebPath(
        path: String,
        queries: Map<String, String>?,
        login: Boolean,
        oidc2Api: Boolean
    ): String? {
        // Builds the URL the extension SDK would open for this path, without presenting any web
        // view.
        return getAuthExtLibOrRestart()?.getPresentWebUrl(path, queries, login, oidc2Api)
    }

    /**
     * The in-memory side menu wins; if it is null, the value persisted by setSideMenu is used,
     * with a NEJni.callProcess default when nothing is stored.
     */
    override fun getAlarmDetailPath(): String {
        return sideMenu?.direct?.notification
            ?: preferences.getValue(NEJni.callProcess(""), NEJni.callProcess(""))
    }

    override fun getSideMenu(): AppInitMenu? = sideMenu

    override fun getRejectedUpdateVersion(): String {
        return preferences.getData(NEJni.callProcess(""), "")
    }

    override fun setRejectedUpdateVersion(version: String) {
        preferences.setData(NEJni.callProcess(""), version)
    }

    override fun getSdkVersion(): String = TidAuthLib.getVersion()

    /**
     * Each stored override falls back to the device's real Build.VERSION.RELEASE or Build.MODEL,
     * so the result reflects the device until changeOsVersion stores values.
     */
    override fun getChangedOsVersion(): OsVersion {
        val changedVersion = preferences.getData(NEJni.callProcess(""), Build.VERSION.RELEASE)
        val testModel = preferences.getData(NEJni.callProcess(""), Build.MODEL)
        return OsVersion(changedVersion, testModel)
    }

    /**
     * Both overrides are persisted first, so getChangedOsVersion returns them even if a later step
     * fails.
     */
    override fun changeOsVersion(osVersion: String, modelName: String) {

        preferences.setData(NEJni.callProcess(""), osVersion)
        preferences.setData(NEJni.callProcess(""), modelName)

        val userInfo = mapOf(NEJni.callProcess("") to osVersion,
            NEJni.callProcess("") to modelName)

        // getClientId goes through getAuthLibOrRestart, so this re-initialisation restarts the app
        // if the SDK fields were never set; the lambda only logs each returned key and value.
        TidAuthLib.initSDK(
            context, getClientId(), { map ->
                map?.forEach { (key, value) ->
                    Timber.d(NEJni.callProcess("") + key + NEJni.callProcess("") + value)
                }
            }, userInfo )
        TidAuthLibExtension.initSDK(
            context, getClientId(), { map ->
                map?.forEach { (key, value) ->
                    Timber.d(NEJni.callProcess("") + key + NEJni.callProcess("") + value)
                }
            }, userInfo )
    }

    override fun hasNetworkConnection(): Boolean = Utils.getNetworkCapabilities(context)

    override fun getTutorialState(): Boolean =
        preferences.getValue(NEJni.callProcess(""), "") == NEJni.callProcess("")

    override fun setTutorialState() {
        preferences.putValue(NEJni.callProcess(""), NEJni.callProcess(""))
    }

    override fun isPermissionGuideShown(): Boolean =
        preferences.getValue(NEJni.callProcess(""), "") == NEJni.callProcess("")

    override fun setPermissionGuideShow() {
        preferences.putValue(NEJni.callProcess(""), NEJni.callProcess(""))
    }

    /**
     * The popup sequence number is appended to the key, so each popup keeps its own dismissed
     * flag; for example, popups 3 and 4 use different keys.
     */
    override fun checkDismissedPopup(popupSeq: Int): Boolean =
        preferences.getValue(NEJni.callProcess("") + popupSeq, "") == NEJni.callProcess("")

    override fun markAsDismissed(popupSeq: Int) {
        preferences.putValue(NEJni.callProcess("") + popupSeq, NEJni.callProcess(""))
    }

    /**
     * The input is hashed with PKCEHelper's SHA-256 encoding and compared with a fixed value from
     * NEJni.callProcess; no password is stored.
     */
    override fun checkPassword(inputPassword: String): Boolean =
        PKCEHelper.getEncodeSha256(inputPassword) == NEJni.callProcess("")

    /**
     * The notification path is stored as well as cached, so getAlarmDetailPath can still return it
     * once sideMenu is lost after a restart.
     */
    override fun setSideMenu(menu: AppInitMenu) {
        sideMenu = menu
        preferences.putValue(NEJni.callProcess(""), menu.direct.notification)
    }

    override fun getDeviceId(): String? = getAuthExtLibOrRestart()?.deviceId


    override fun getServerZoneByPath(partToReplace: String): String {
        return AuthRepository.getServerZoneByPath(partToReplace)
    }

    override fun clearAlarmBadge() {
        // The service name comes from NEJni.callProcess and the result is cast directly; cancelAll
        // then removes every notification this app has posted.
        val notificationManager = context.getSystemService(NEJni.callProcess(""))
                as NotificationManager
        notificationManager.cancelAll()
    }

    override fun setServerEnv(serverEnv: String) {
        // Re-initialises the base SDK with the chosen environment's client id, then adjusts the
        // instance held in the companion field rather than any object initSDK might return.
        TidAuthLib.initSDK(
            context, ServerEnv.get(serverEnv).clientId, { map ->
                map?.forEach { (key, value) ->
                    Timber.d(NEJni.callProcess("") + key + NEJni.callProcess("") + value)
                }
            })
        getAuthLibOrRestart()?.apply {
            setEnableLog(true)
            setServer(ServerEnv.get(serverEnv).server)
        }

        TidAuthLibExtension.initSDK(
            context, ServerEnv.get(serverEnv).clientId, { map ->
                map?.forEach { (key, value) ->
                    Timber.d(NEJni.callProcess("") + key + NEJni.callProcess("") + value)
                }
            })
        // The extension SDK takes only the server's hostUrl, while the base SDK receives the whole
        // server object.
        getAuthExtLibOrRestart()?.apply {
            enableLog = true
            server = ServerEnv.get(serverEnv).server.hostUrl
        }
    }

    override fun getPushToken(callback: (String?) -> Unit) {
        // Firebase reports the result asynchronously; a failed task passes null instead of raising
        // an exception.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (task.isSuccessful) callback(task.result) else callback(null)
            }
    }

    /**
     * The extension SDK's deviceId is the cipher key, so a null deviceId or an uninitialised SDK
     * yields null.
     */
    override fun encryptPushToken(pushToken: String): String? =
        getAuthExtLibOrRestart()?.deviceId?.let {
            AppServiceCipher.encrypt(it, pushToken)
        }

    /**
     * The extension SDK's codeChallenge is the decryption key; a missing key or a failed
     * decryption returns null without generating an OTP.
     */
    override fun getOtpNumber(encryptedSeed: String): String? {
        val encKey = getAuthExtLibOrRestart()?.codeChallenge ?: return null
        return decryptSeed(encryptedSeed, encKey)
            ?.let { data ->
                val seed = data.substringBefore(NEJni.callProcess(""))
                generateOtp(joinDecodedBytes(normalizeBase64Url(seed)))
            }
    }

    // 내부 유틸리티 함수
    private fun joinDecodedBytes(base64: String): String {
        // Each decoded byte is formatted with the NEJni.callProcess format string and the pieces
        // are joined with no separator.
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        return bytes.joinToString("") { NEJni.callProcess("").format(it) }
    }

    private fun normalizeBase64Url(base64url: String): String {
        val base64 = base64url.replace('-', '+').replace('_', '/')
        // Example: a length of 10 gives 10 % 4 = 2, so padding is 2; a length of 8 gives 4 - 0 =
        // 4, which takeIf rejects, so padding is 0.
        val padding = (4 - base64.length % 4).takeIf { it < 4 } ?: 0
        return base64 + NEJni.callProcess("").repeat(padding)
    }

    private fun decryptSeed(encryptedSeed: String, encKey: String): String? {
        return AppServiceCipher.decrypt(encKey, encryptedSeed)
    }

    /**
     * Counter and time step persist between calls through the static PreferenceUtil helpers, not
     * the injected preferences instance, so each OTP continues from the state the previous one
     * saved.
     */
    private fun generateOtp(otpSeed: String): String {
        val counterKey = NEJni.callProcess("")
        val defaultValue = NEJni.callProcess("")
        // A blank stored value falls back to the default, but toInt and toLong below still throw
        // if the text is not numeric.
        val counter = PreferenceUtil.getValue(
            context, counterKey, defaultValue
        ).takeIf { it.isNotBlank() } ?: defaultValue

        val timeStepKey = NEJni.callProcess("")
        val timeStep = PreferenceUtil.getValue(
            context, timeStepKey, defaultValue
        ).takeIf { it.isNotBlank() } ?: defaultValue

        val otpLib = CounterTOTP(counter.toInt(), timeStep.toLong())
        val otp = AuthOTP.generateAuthOTP(otpSeed, otpLib)

        // The counter and time step from the generated OTP are saved only after generation
        // succeeds, ready for the next call.
        PreferenceUtil.putValue(context, counterKey, otp.counter.toString())
        PreferenceUtil.putValue(context, timeStepKey, otp.timeStep.toString())

        return otp.otpNumber
    }

    private fun toTokenObject(tokenInfo: TokenInfo) = TokenObject(
        tokenInfo.accessToken, tokenInfo.refreshToken, tokenInfo.expiresIn,
        tokenInfo.idToken, tokenInfo.codeVerifier, tokenInfo.userInfo, tokenInfo.createDate
    )

    /**
     * A null error is dropped, so the callback hears nothing in that case.
     */
    private fun notifyFailure(callback: TidCallback, error: ErrorResponse?) {
        error?.let { callback.onFailure(TidError(it.errorCode, it.errorMessage)) }
    }

    private fun restartApp() {
        val context = context
        val packageManager = context.packageManager
        val launchIntent = packageManager.getLaunchIntentForPackage(context.packageName)

        // makeRestartActivityTask clears the task and starts the launcher activity fresh;
        // exitProcess then kills the current process, so the SDK fields are lost and the new
        // launch can set them again.
        val intent = Intent.makeRestartActivityTask(launchIntent?.component)
        context.startActivity(intent)
        exitProcess(0)
    }

    /**
     * Callers chain with ?. on the result, but restartApp ends the process, so the null return
     * only satisfies the type.
     */
    private fun getAuthLibOrRestart(): TidAuthLib? {
        if (!isAuthLibReady()) {
            restartApp()
            return null
        }

        return try {
            authLib
        } catch (e: UninitializedPropertyAccessException) {
            restartApp()
            null
        }
    }

    private fun getAuthExtLibOrRestart(): TidAuthLibExtension?{
        if (!isAuthLibReady()) {
            restartApp()
            return null
        }

        return try {
            authExtLib
        } catch (e: UninitializedPropertyAccessException) {
            restartApp()
            null
        }
    }

    /**
     * A null TokenInfo from the SDK produces no callback; otherwise it is copied field by field
     * into a TokenObject.
     */
    private fun getAuthLoginResult(callback: TidCallback): AuthLoginResult {
        return object : AuthLoginResult {
            override fun onResponse(tokenInfo: TokenInfo?) {
                tokenInfo?.let { callback.onSuccess(toTokenObject(it)) }
            }
            override fun onFailure(error: ErrorResponse) {
                notifyFailure(callback, error)

            }
        }
    }
}
