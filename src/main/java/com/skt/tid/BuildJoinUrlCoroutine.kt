/*
 * Builds the authorize URL for the join flow and opens it in the library's custom tab. The request
 * builder gets the login prompt, the join ACR value, native-view display and device info signed
 * with an app key hash. When the code verifier is non-blank, it also gets a SHA-256 PKCE
 * challenge. The same builder is stored in the holder and then turned into the URL's query
 * parameters.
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

internal suspend fun buildJoinUrlCoroutine(lib: TidAuthLib, data: LoginRequestData, holder: TidAuthLib.AuthRequestHolder) {
    AuthRepository()
    val context = TidAuthLib.mContext

    val authorizeRequestBuilder = AuthorizeRequestBuilder(lib.clientId).apply {
        setPrompt(AuthorizeConstants.PROMPT.LOGIN)
        setRedirectUri(data.redirectUri)
        setAcrValues(AuthorizeConstants.ACR.JOIN)
        setDisplay(AuthorizeConstants.DISPLAY.NATIVEVIEW)
        val sign = Utils.getAppKeyHashValue(context.packageName, nonce, context.packageManager)
        setDeviceInfo(deviceInfo, sign)
        // A null or blank verifier skips both PKCE setters, so the URL carries no code challenge.
        data.codeVerifier?.takeIf { it.isNotBlank() }?.let { codeVerifier ->
            setCodeChallengeMethod()
            setCodeChallenge(PKCEHelper.getEncodeSha256(codeVerifier))
        }
    }
    // Records the path and builder in the holder before the URL is built or the tab is opened.
    holder.setRequest("/oidc/v20/authorize", authorizeRequestBuilder)
    val joinUrl = AuthRepository.apiUrl + RequestExecutor.RequestUrlBuilder("/oidc/v20/authorize").apply {
        httpMethod = "GET"
        queryParams = authorizeRequestBuilder.hashMap
    }.buildUrl()
    Debug.d("Join URL : $joinUrl")

    lib.loadTidCustomTab(joinUrl)
}
