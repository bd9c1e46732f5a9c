/*
 * Builds the OIDC authorize request for a login and hands the resulting URL to loadTidCustomTab,
 * running on the given coroutine context. The builder collects the prompt, redirect, ACR, display,
 * optional scope, QR params, device info with the app key hash, and an optional PKCE challenge.
 * The holder stores the builder, and the builder's map becomes the query string.
 */
package com.skt.tid

import com.skt.tid.constants.AuthorizeConstants
import com.skt.tid.network.AuthRepository
import com.skt.tid.network.RequestExecutor
import com.skt.tid.network.builder.AuthorizeRequestBuilder
import com.skt.tid.network.request.LoginRequestData
import com.skt.tid.utils.Debug
import com.skt.tid.utils.PKCEHelper
import com.skt.tid.utils.Utils
import com.skt.tid.utils.extension.isNonEmptyString
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

suspend fun TidAuthLib.loginWithContext(
    context: CoroutineContext,
    loginRequestData: LoginRequestData,
    display: AuthorizeConstants.DISPLAY,
    scope: Set<String>?,
    params: Map<String, String>?,
    holder: TidAuthLib.AuthRequestHolder
) {
    withContext(context) {
        val authRepository = AuthRepository()
        val context = TidAuthLib.mContext

        // A non-empty qr_login_code switches the request to the QR read endpoint and adds all
        // params to the builder.
        val isQR = params?.get("qr_login_code").isNonEmptyString()

        val serverSideUrl = AuthorizeRequestBuilder(clientId)
            .setPrompt(AuthorizeConstants.PROMPT.LOGIN)
            .setRedirectUri(loginRequestData.redirectUri)
            .setAcrValues(AuthorizeConstants.ACR.LOGIN)
            .setDisplay(display)

        // An empty scope set is treated like null and leaves the scope unset.
        scope?.takeIf { it.isNotEmpty() }?.let {
            serverSideUrl.setScope(it)
        }
        if(isQR) {
            serverSideUrl.setParams(params = params!!)
        }

        val app_key_hash =
            Utils.getAppKeyHashValue(context.packageName, serverSideUrl.nonce, context.packageManager)
        val deviceInfo = serverSideUrl.deviceInfo
        serverSideUrl.setDeviceInfo(deviceInfo, app_key_hash)

        val verifier = loginRequestData.codeVerifier
        // PKCE is added only for a non-blank verifier, and the challenge is its SHA-256 encoding.
        if(!verifier.isNullOrBlank()){
            serverSideUrl.setCodeChallengeMethod()
            val code_challenge = PKCEHelper.getEncodeSha256(verifier)
            serverSideUrl.setCodeChallenge(code_challenge)
        }
        // The holder always gets the authorize path, even when a QR login uses the QR endpoint.
        holder.setRequest("/oidc/v20/authorize", serverSideUrl)

        val path = if(isQR) "/oidc/v20/qr/read" else "/oidc/v20/authorize"
        val builder =  RequestExecutor.RequestUrlBuilder(path).apply {
            httpMethod = "GET"
            queryParams = serverSideUrl.hashMap

        }

        val uri = AuthRepository.apiUrl + builder.buildUrl()

        Debug.d("Login URL : " + uri)

        loadTidCustomTab(uri)
    }
}
