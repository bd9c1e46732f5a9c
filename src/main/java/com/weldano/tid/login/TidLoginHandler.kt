package com.weldano.tid.login

import android.content.Context
import com.skt.tid.TidAuthLib
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.network.response.TokenInfo
import com.skt.tid.view.AuthLoginResult
import com.weldano.tid.http.model.ClientInfo
import com.weldano.tid.login.model.TidLoginResultDataSet
import com.weldano.tid.ui.common.MainNavigationUtil
import org.greenrobot.eventbus.EventBus

/**
 * The older screens' login state: a login is kept as the last login id and the session token.
 * Their logins go through the auth SDK's login, as the current app's do, and each result is posted
 * (TidLoginResultDataSet) with the extras that the screen sent, by which the screen knows its own.
 */
class TidLoginHandler(private val context: Context) {

    fun isLoggedIn(): Boolean = MainNavigationUtil.isAutoLoginCompleted(context)

    /**
     * Whether a login asks the server for a client secret first (ClientInfo's clientSecretRequest).
     */
    fun requiresClientSecret(): Boolean = ClientInfo().clientSecretRequest

    /**
     * A login's parameters: the client secret and nonce that the app's server gave for the screen's request.
     */
    fun buildLoginParams(clientSecret: String?, nonce: String?) = ClientInfo(clientSecret = clientSecret, nonce = nonce)

    /**
     * Logs in; with a QR login's code (the scanned one as it is encrypted, or an access code as typed) the login
     * is the SDK's QR login (qr_login_code), whose ID token brings the QR page that the login completes
     * (qr_complete). The result is LOGIN for a login, LOGIN_AUTO for an auto login and LOGIN_REFRESH otherwise.
     */
    fun requestLogin(
        requestType: RequestType,
        clientInfo: ClientInfo,
        encryptQrCode: String? = null,
        qrCode: String? = null,
        extras: Map<String, String> = emptyMap()
    ) {
        val extraResult = extras + listOfNotNull(encryptQrCode?.let { "enc_qr_code" to it }, qrCode?.let { "qr_code" to it })
        val loginResult = when (requestType) {
            RequestType.LOGIN -> LoginResult.LOGIN
            RequestType.AUTO_LOGIN -> LoginResult.LOGIN_AUTO
            else -> LoginResult.LOGIN_REFRESH
        }
        val params = (qrCode ?: encryptQrCode)?.let { mapOf("qr_login_code" to it) }
        TidAuthLib.getInstance().login(params = params, callback = object : AuthLoginResult {
            override fun onResponse(tokenInfo: TokenInfo?) {
                val claims = tokenInfo?.userInfo.orEmpty()
                post(TidLoginResultDataSet(loginResult, null, claims["login_id"] as String?, null,
                    tokenInfo?.idToken, clientInfo.nonce, claims["qr_complete"] as String?), extraResult)
            }

            override fun onFailure(error: ErrorResponse) =
                post(TidLoginResultDataSet(error.errorCode ?: "", error.errorMessage ?: ""), extraResult)
        })
    }

    /**
     * Agreement to a point or membership service's terms (STPL): a login that hands back its channel and point type.
     */
    fun requestAgreement(requestType: RequestType, loginParams: ClientInfo, channelId: String, pointType: String) =
        requestLogin(requestType, loginParams, extras = mapOf("channelId" to channelId, "pointType" to pointType))

    private fun post(result: TidLoginResultDataSet, extraResult: Map<String, String>) =
        EventBus.getDefault().post(result.apply { this.extraResult = extraResult })
}
