/*
 * Wraps the OpenID Connect style endpoints of an auth server (token, authorize, userinfo and token
 * deletion) and keeps the stored token in step with them. Most public calls first pass the stored
 * TokenInfo through refreshIfExpired, which either returns it unchanged or swaps it for a
 * refreshed one. processAuthorizeWithToken is where new tokens enter: it parses the token response
 * and saves it through insertAccessToken, which also wipes the older TokenRepository store. When
 * no token is stored, progressLogin falls back to migrating a token from that older store through
 * the authorize endpoint. Every request is sent on Dispatchers.IO, to paths under the shared
 * companion apiUrl.
 */
package com.skt.tid.network

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.skt.tid.TidAuthLib
import com.skt.tid.constants.AuthorizeConstants.ACR
import com.skt.tid.constants.AuthorizeConstants.DISPLAY
import com.skt.tid.constants.AuthorizeConstants.GRANT
import com.skt.tid.constants.AuthorizeConstants.PROMPT
import com.skt.tid.exception.DefaultException
import com.skt.tid.model.ClearTokenLauncher
import com.skt.tid.model.SaveTokenLauncher
import com.skt.tid.model.TokenStore
import com.skt.tid.network.builder.AuthorizeRequestBuilder
import com.skt.tid.network.request.LoginRequestData
import com.skt.tid.network.response.AuthResult
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.network.response.ErrorResponse.Code
import com.skt.tid.network.response.NetworkResponse
import com.skt.tid.network.response.TokenInfo
import com.skt.tid.network.response.convertToErrorResponse
import com.skt.tid.network.response.isInvalidAccessToken
import com.skt.tid.network.response.isNullToken
import com.skt.tid.oidc1.common.Aes256UrlCipher
import com.skt.tid.oidc1.common.SortableEntry
import com.skt.tid.oidc1.repository.AccessTokenLoader
import com.skt.tid.oidc1.repository.TokenRepository
import com.skt.tid.oidc1.repository.loadTokenTank
import com.skt.tid.utils.Debug
import com.skt.tid.utils.PKCEHelper
import com.skt.tid.utils.PreferenceUtil
import com.skt.tid.utils.Utils
import com.skt.tid.view.AuthLoginResult
import com.weldano.tid.sdk.exception.TidEmptyResultException as EmptyResultException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

/**
 * Holds no per-instance state; token state lives in TokenStore, TokenRepository and
 * PreferenceUtil, and the server base lives in the companion apiUrl.
 */
class AuthRepository : BaseNetworkRepository() {

    suspend fun requestLogout(context: Context, clientId: String, authRequestHolder: TidAuthLib.AuthRequestHolder) {
        val tokenStoreInternal = TokenStore(context)

        // Nothing is stored, so there is nothing to revoke and no request is sent.
        val tokenInfo = tokenStoreInternal.loadToken() ?: return
        // The local token is cleared before the server call, so the user counts as logged out
        // locally even if the DELETE fails.
        supervisorScope { ClearTokenLauncher(this, tokenStoreInternal).clearToken() }

        // The deletion uses the token captured before clearing, since the store is already empty
        // at this point.
        val resultLogout = requestDeleteAccessToken(clientId, tokenInfo.accessToken, authRequestHolder)
        Debug.d("logout result:$resultLogout")

       // Only an invalid access token leads to a retry: a forced refresh with isOnLauncher true,
       // so no user info request, and then one more DELETE with the new token.
       if(resultLogout.convertToErrorResponse().isInvalidAccessToken()) {
           val authResult = refreshIfExpired(context, clientId, tokenInfo, authRequestHolder, true)
           if (ErrorResponse.OK(authResult)) {
               // The refresh stores its new token, so the store is cleared again.
               supervisorScope { ClearTokenLauncher(this, tokenStoreInternal).clearToken() }
               val tryTokenInfo = authResult.tokenInfo ?: return
               val tryAccessToken = tryTokenInfo.accessToken ?: return
               val resultLogoutRetry = requestDeleteAccessToken(clientId, tryAccessToken, authRequestHolder)
               Debug.d("logout retry result:$resultLogoutRetry")
           }
       }
    }

    /**
     * Re-authorizes an existing session to change scopes: an expired token is refreshed without a
     * user info request, and the access token is then sent as a bearer header to the authorize
     * endpoint with WEBVIEW display, SCOPE prompt and POC acr.
     */
    suspend fun prepareAuthorizeLoginUpdateScope(context: Context, clientId: String, requestData: LoginRequestData, tokenInfo: TokenInfo, scope: Set<String>?, authRequestHolder: TidAuthLib.AuthRequestHolder): AuthResult {

        val authResult = refreshIfExpired(context, clientId, tokenInfo, authRequestHolder, false)

        if (!ErrorResponse.OK(authResult)) {
            return authResult
        }

        // A successful refresh can still carry a null access token, so that case is reported as
        // NO_TOKEN instead of sending "Bearer null".
        return if (authResult.tokenInfo?.accessToken == null) {
            AuthResult(ErrorResponse(Code.NO_TOKEN))
        } else {
            Debug.d("access_token is valid -> request authorize")

            val authorizeHeader = HashMap<String, String>()
            authorizeHeader["Authorization"] = "Bearer ${authResult.tokenInfo?.accessToken}"

            // The explicit header here takes precedence over the builder's own header inside
            // requestAuthorizeWithDefaults.
            val networkResponseAuth = requestAuthorizeWithDefaults(context,
                    clientId,
                    requestData,
                    DISPLAY.WEBVIEW,
                    PROMPT.SCOPE,
                    ACR.POC,
                    scope = scope,
                    header = authorizeHeader,
                    authRequestHolder = authRequestHolder)

            if (networkResponseAuth.HTTP_SUCCESS) {
                AuthResult(ErrorResponse(Code.OK), result = networkResponseAuth.response)
            } else {
                AuthResult(networkResponseAuth)
            }
        }
    }

    /**
     * forced skips the expiry check. The refresh is always called with isOnLauncher true, so the
     * result holds the refreshed token without user info. A missing refresh token throws
     * EmptyResultException and does not return an error result.
     */
    private suspend fun refreshIfExpired(context: Context, clientId: String, tokenInfo: TokenInfo, authRequestHolder: TidAuthLib.AuthRequestHolder, forced:Boolean): AuthResult {
        val authResult: AuthResult
        if (forced || isTokenExpired(tokenInfo)) {
            val refreshToken = tokenInfo.refreshToken ?: throw EmptyResultException()
            val codeVerifier = tokenInfo.codeVerifier
            Debug.d("access_token is expired. -> requestAccessTokenByRefreshToken")
            // The refreshed token is saved to the store inside processAuthorizeWithToken before
            // this returns.
            authResult = refreshAuthorizeWithRefreshToken(context, clientId, refreshToken, codeVerifier, true, authRequestHolder)
        } else {
            Debug.d("access_token is not expired.")
            authResult = AuthResult(ErrorResponse(Code.OK), tokenInfo)
        }
        return authResult
    }

    // Unless isOnLauncher is set, a successful refresh is followed by a user info request.
    @Throws(EmptyResultException::class)
    private suspend fun refreshAuthorizeWithRefreshToken(context: Context, clientId: String, refreshToken: String, codeVerifier: String?, isOnLauncher:Boolean, authRequestHolder: TidAuthLib.AuthRequestHolder): AuthResult {
        // The verifier is sent only when non-blank, so a token saved without PKCE refreshes with
        // just grant type and refresh token.
        val requestTokenBuilder = AuthorizeRequestBuilder(clientId)
        requestTokenBuilder.setGrantType(GRANT.REFRESH_TOKEN)
        requestTokenBuilder.setRefreshToken(refreshToken)
        if (!codeVerifier.isNullOrBlank()) {
            requestTokenBuilder.setCodeVerifier(codeVerifier)
        }

        val authResult = processAuthorizeWithToken(context,requestTokenBuilder, codeVerifier, GRANT.REFRESH_TOKEN, authRequestHolder)

        if (!ErrorResponse.OK(authResult) || isOnLauncher) {
            return authResult
        }
        val tokenInfo = authResult.tokenInfo ?: throw EmptyResultException()
        // The result is the user info response and not the raw token response; requestUserInfo
        // drops idToken, codeVerifier and createDate from its returned copy.
        return requestUserInfo(clientId, tokenInfo, authRequestHolder)
    }

    /**
     * Calls an arbitrary resource path: params is used as the HTTP method, url as the URL scheme,
     * and the full URL is resourceUrl followed by resource_url. Even without a token the request
     * is still sent, just without an access token.
     */
    suspend fun requestResource(context: Context, clientId: String, resource_url: String, tokenInfo: TokenInfo?, params: String, url: String?, authRequestHolder: TidAuthLib.AuthRequestHolder, isForced:Boolean, resourceUrl:String?): AuthResult {

        val requestResource = AuthorizeRequestBuilder(clientId)
        tokenInfo?.also {
            val authResult = refreshIfExpired(context, clientId, it, authRequestHolder, isForced)

            // A failed refresh does not stop the call; the request goes out without an access
            // token and the server's answer decides the result.
            if (ErrorResponse.OK(authResult)) {
                if (authResult.tokenInfo?.accessToken != null) {
                    requestResource.setAccessToken(authResult.tokenInfo?.accessToken)
                }
            }
        }

        Debug.d("access_token is valid -> executeRequestForJson")
        authRequestHolder.setRequest(resource_url, requestResource)
        val apiReqeust = RequestExecutor.RequestUrlBuilder("$resourceUrl$resource_url").apply {
            httpMethod = params
            header = requestResource.header
            queryParams = requestResource.hashMap
            urlScheme = url
        }
        val executeNetwork = withContext(Dispatchers.IO) { sendRequest(apiReqeust) }

        // A successful body is parsed with Gson as a generic map; a blank body gives a null result
        // map, still with code OK.
        return if (executeNetwork.HTTP_SUCCESS) {
            val type = object : TypeToken<Map<String, Any>>() {}.type
            val executeNetworkResponse = if (executeNetwork.response.isNullOrBlank()) {
                null
            } else Gson().fromJson<Map<String, Any>>(executeNetwork.response, type)


            AuthResult(ErrorResponse(Code.OK), null, null, executeNetworkResponse)
        } else {
            val executeResource = AuthResult(executeNetwork)
            // Retries once with isForced true, which forces a refresh first. The retried call
            // cannot retry again because isForced is then true, so at most two requests are made.
            if (executeResource.errorResponse.isInvalidAccessToken() && !isForced) {
                return requestResource(
                        context,
                        clientId,
                        resource_url,
                        tokenInfo,
                        params,
                        url,
                        authRequestHolder,
                        true, resourceUrl)
            } else {
                return executeResource
            }
        }
    }

    /**
     * Sends a caller-built authorize request with the (possibly refreshed) access token as a
     * bearer header; requestData supplies the query parameters unchanged.
     */
    suspend fun requestWeb2Web(context: Context, clientId: String, tokenInfo: TokenInfo, requestData: AuthorizeRequestBuilder, authRequestHolder: TidAuthLib.AuthRequestHolder): AuthResult {
        val authResult = refreshIfExpired(context, clientId, tokenInfo, authRequestHolder, false)

        if (!ErrorResponse.OK(authResult)) {
            return authResult
        }

        return if (authResult.tokenInfo?.accessToken == null) {
            AuthResult(ErrorResponse(Code.NO_TOKEN))
        } else {
            Debug.d("access_token is valid -> requestForAccessToken")

            val authorizeHeader = HashMap<String, String>()
            authorizeHeader["Authorization"] = "Bearer ${authResult.tokenInfo?.accessToken}"
            authRequestHolder.setRequest("/oidc/v20/authorize", requestData)
            val networkResponseAuth = requestNetwork("/oidc/v20/authorize", "GET", authorizeHeader, requestData)
            return if (networkResponseAuth.HTTP_SUCCESS) {
                AuthResult(ErrorResponse(Code.OK), result = networkResponseAuth.response)
            } else {
                AuthResult(networkResponseAuth)
            }
        }
    }

    /**
     * Entry point for login state. A stored token is refreshed, reused or checked through
     * userinfo; with no stored token, migrateOidc1Token is tried, which returns NO_TOKEN when
     * there is nothing to migrate.
     */
    suspend fun progressLogin(context: Context, clientId: String, lastLoginId: String?, forceRefresh: Boolean, loginResult: AuthLoginResult?, authRequestHolder: TidAuthLib.AuthRequestHolder, isNestedLogin: Boolean): AuthResult {

        val authResult: AuthResult
        val tokenStoreInternal = TokenStore(context)
        val tokenInfo = tokenStoreInternal.loadToken()

        if (tokenInfo != null) {
            // forceRefresh refreshes even an unexpired token. isOnLauncher is false here, so
            // a successful refresh is followed by a user info request.
            if (forceRefresh || isTokenExpired(tokenInfo)) {
                val refreshToken = tokenInfo.refreshToken ?: throw EmptyResultException()
                val codeVerifier = tokenInfo.codeVerifier
                Debug.d("access_token is expired. -> refreshAuthorizeWithRefreshToken")
                authResult = refreshAuthorizeWithRefreshToken(context, clientId, refreshToken, codeVerifier, false, authRequestHolder)
            } else {
                // With a valid token, isNestedLogin decides between a user info round trip and
                // returning the stored token as is, with no network call.
                if (isNestedLogin) {
                    Debug.d("access_token is valid. -> requestUserInfo")
                    return requestUserInfo(clientId, tokenInfo, authRequestHolder)
                } else {
                    return AuthResult(ErrorResponse(Code.OK), tokenInfo)
                }
            }
        } else {
            authResult = migrateOidc1Token(context, clientId, lastLoginId, loginResult, authRequestHolder)
        }
        return authResult
    }

    /**
     * Fetches user claims with the access token and returns them attached to a copy of the token
     * info. A missing access token or a successful but blank body throws EmptyResultException,
     * while an HTTP failure is returned as an error result.
     */
    @Throws(EmptyResultException::class)
    suspend fun requestUserInfo(clientId: String, tokenInfo: TokenInfo?, authRequestHolder: TidAuthLib.AuthRequestHolder): AuthResult {

        if (tokenInfo == null || tokenInfo.accessToken.isNullOrEmpty()) {
            throw EmptyResultException()
        }

        // The fields cleared below are set on the value returned by copy(), and that value is what
        // gets returned.
        val tokenInfoClone = tokenInfo.copy()

        val authorizeHeader = HashMap<String, String>()
        authorizeHeader["Authorization"] = "Bearer ${tokenInfoClone.accessToken}"

        authRequestHolder.setRequest("/oidc/v20/userinfo/clients/$clientId", AuthorizeRequestBuilder(clientId).apply { header = authorizeHeader })
        val networkResponseUserInfo = requestNetwork("/oidc/v20/userinfo/clients/$clientId", "POST", authorizeHeader)
        return if(networkResponseUserInfo.HTTP_SUCCESS) {
            val userInfo = networkResponseUserInfo.response
            if (userInfo.isNotBlank()) {
                // Claims in BLACK_LIST, such as exp or nonce, are removed before the map is stored
                // as userInfo.
                val userInfoMap = removeBlackListFromUserInfo(userInfo)
                tokenInfoClone.idToken = null
                tokenInfoClone.codeVerifier = null
                tokenInfoClone.createDate = null
                tokenInfoClone.userInfo = userInfoMap

                AuthResult(ErrorResponse(Code.OK), tokenInfoClone)
            } else {
                throw EmptyResultException()
            }
        } else {
            AuthResult(networkResponseUserInfo)
        }
    }

    /**
     * Revokes the token on the server with a DELETE and a bearer header; the raw NetworkResponse
     * is returned so the caller can inspect the error code.
     */
    suspend fun requestDeleteAccessToken(clientId: String, accessToken: String?, authRequestHolder: TidAuthLib.AuthRequestHolder): NetworkResponse {
        val authorizeHeader = HashMap<String, String>()
        authorizeHeader["Authorization"] = "Bearer $accessToken"
        authRequestHolder.setRequest("/oidc/v20/token/clients/$clientId", AuthorizeRequestBuilder(clientId).apply { header = authorizeHeader })
        return requestNetwork("/oidc/v20/token/clients/$clientId", "DELETE", authorizeHeader)
    }

    /**
     * Sends a token request as a POST with an empty header map and the builder's fields as query
     * parameters. On success it parses TokenInfo, saves it and returns it. A null token, a broken
     * id token for the CODE grant, or a blank body throws instead of returning an error.
     */
    suspend fun processAuthorizeWithToken(context: Context, authorizeRequest: AuthorizeRequestBuilder, codeVerifier: String?, grant: GRANT, authRequestHolder: TidAuthLib.AuthRequestHolder): AuthResult {
        Debug.d("request AccessToken -> processAuthorizeWithToken")
        authRequestHolder.setRequest("/oidc/v20/token", authorizeRequest)
        val networkResponse = requestNetwork("/oidc/v20/token", "POST", HashMap(), authorizeRequest)
        return if (networkResponse.HTTP_SUCCESS) {

            val response = networkResponse.response
            if (response.isNotBlank()) {
                val token = Gson().fromJson(response, TokenInfo::class.java)

                if (token.isNullToken()) {
                    throw DefaultException()
                }

                // Only the authorization code grant reads claims from the id token; a refresh
                // response keeps whatever userInfo Gson parsed.
                if (grant == GRANT.CODE) {

                    if (token.idToken.isNullOrBlank()) {
                        throw DefaultException()
                    }

                    // A JWT has the form header.payload.signature, so fewer than two segments
                    // means there is no payload to read.
                    val payloads = token.idToken?.split(".") ?: emptyList()

                    if (payloads.size < 2) {
                        throw DefaultException()
                    }
                    // The second JWT segment holds the claims.
                    val decode = Base64.decode(payloads[1], Base64.URL_SAFE)
                    if (decode.isEmpty()) {
                        throw DefaultException()
                    }
                    token.userInfo = removeBlackListFromUserInfo(String(decode))
                }

                // Saving happens before returning, so callers such as requestLogout see the new
                // token already in the store.
                insertAccessToken(context, token, codeVerifier)

                AuthResult(ErrorResponse(Code.OK), token)
            } else {
                throw EmptyResultException()
            }
        } else {
            AuthResult(networkResponse)
        }
    }

    /**
     * Saves only when both access and refresh tokens are non-blank; otherwise nothing is stored
     * and the older store is left alone.
     */
    private suspend fun insertAccessToken(context: Context, token: TokenInfo, codeVerifier: String?) {

        if (token.accessToken.isNullOrBlank()) {
            return
        }

        if (token.refreshToken.isNullOrBlank()) {
            return
        }

        val local = TokenStore(context)

        // coroutineScope waits for any coroutines the launcher starts, so the save finishes before
        // the older store is cleared below.
        coroutineScope { SaveTokenLauncher(this, local, token, codeVerifier).saveToken() }
        val localStoreOidc1 = TokenRepository(context)
        localStoreOidc1.clearAllTokens()
        PreferenceUtil.getInstance().setLoginHistory()
    }

    /**
     * Tries to turn a token from the older TokenRepository store into a new login. This happens
     * only when a last login id is known and the migrated flag is not yet set. Any path that finds
     * nothing to use returns NO_TOKEN.
     */
    private suspend fun migrateOidc1Token(context: Context, clientId: String, lastLoginId: String?, loginResult: AuthLoginResult?, authRequestHolder: TidAuthLib.AuthRequestHolder): AuthResult {
        val errorResult = AuthResult(ErrorResponse(Code.NO_TOKEN))
        if (lastLoginId == null || PreferenceUtil.getInstance().isMigrated()) return errorResult

        val tokenRepository = TokenRepository(context)

        val oidc1AccessToken = AccessTokenLoader(tokenRepository, lastLoginId).load()
        Debug.d("OIDC1_AccessToken (token=${if (oidc1AccessToken != null) "****" else null})")

        val oidc1SsoToken = coroutineScope { loadTokenTank(tokenRepository, lastLoginId) }
        Debug.d("OIDC1_SSOToken (toekn=${if (oidc1SsoToken != null) "****" else null})")

        // Neither the access token nor the SSO entry exists for this login id, so no authorize
        // request is made.
        if (oidc1AccessToken == null && oidc1SsoToken == null) return errorResult

        val loginRequestData = TidAuthLib.getInstance().generateLoginRequestData()

        // Both attempts are wrapped as lambdas so that each runs at most once, and only when it is
        // chosen below.
        val migrateAccessToken: suspend () -> AuthResult = {
            if (oidc1AccessToken == null) errorResult
            else migrateWithAccessToken(context, clientId, loginRequestData, oidc1AccessToken, loginResult, authRequestHolder)
        }
        val migrateSsoToken: suspend () -> AuthResult = {
            if (oidc1SsoToken == null) errorResult
            else migrateWithSsoToken(context, clientId, loginRequestData, oidc1SsoToken, loginResult, authRequestHolder)
        }

        if (oidc1SsoToken == null) {
            return migrateAccessToken()
        } else if (oidc1AccessToken == null) {
            return migrateSsoToken()
        }

        // The newer token is tried first, the other one only if it fails.
        val accessTokenDate = oidc1AccessToken.createDate.orEmpty()
        return if (accessTokenDate < oidc1SsoToken.sortKey) {
            val ssoResult = migrateSsoToken()
            if (ssoResult.isSuccess()) ssoResult else migrateAccessToken()
        } else {
            val accessTokenResult = migrateAccessToken()
            if (accessTokenResult.isSuccess()) accessTokenResult else migrateSsoToken()
        }
    }

    internal suspend fun migrateWithAccessToken(context: Context, clientId: String, loginRequestData: LoginRequestData, oidcAccessToken: TokenInfo?, loginResult: AuthLoginResult?, authRequestHolder: TidAuthLib.AuthRequestHolder): AuthResult {

        // Display, prompt and acr are passed as null, and the POC acr is then set by the migration
        // token branch of requestAuthorizeWithDefaults.
        val authorizeResult = requestAuthorizeWithDefaults(context, clientId, loginRequestData, null, null, null, oidcAccessToken = oidcAccessToken, authRequestHolder = authRequestHolder)

        return exchangeMigrationToken(context, loginRequestData, loginResult, authorizeResult)
    }

    internal suspend fun migrateWithSsoToken(context: Context, clientId: String, loginRequestData: LoginRequestData, ssoToken: SortableEntry?, loginResult: AuthLoginResult?, authRequestHolder: TidAuthLib.AuthRequestHolder): AuthResult {

        val authorizeResult = requestAuthorizeWithDefaults(context, clientId, loginRequestData, null, null, null, oidc1SsoToken = ssoToken, authRequestHolder = authRequestHolder)

        return exchangeMigrationToken(context, loginRequestData, loginResult, authorizeResult)
    }

    /**
     * On success the authorize response is expected to be JSON with a location URL, and the code
     * query parameter of that URL is handed to migrationAuthCode. A missing code becomes an empty
     * string.
     */
    private suspend fun exchangeMigrationToken(context: Context, loginRequestData: LoginRequestData, loginResult: AuthLoginResult?, authorizeResult: NetworkResponse): AuthResult {
        return if (authorizeResult.HTTP_SUCCESS) {
            val location = Gson().fromJson(authorizeResult.response, JsonObject::class.java).get("location").asString
            val code = Uri.parse(location).getQueryParameter("code").orEmpty()
            TidAuthLib.getInstance().migrationAuthCode(code, loginRequestData, loginResult)

        } else {
            val errorResponse = authorizeResult.convertToErrorResponse()
            // An invalid-token error clears the older token store.
            if (errorResponse.isInvalidToken()) {
                val localStoreOidc1 = TokenRepository(context)
                localStoreOidc1.clearAllTokens()
            }
            AuthResult(authorizeResult)
        }
    }

    /**
     * Builds and sends a GET to the authorize endpoint. The PKCE challenge is the SHA-256 encoding
     * of the login verifier, sent only when the verifier is non-blank. A legacy access token or
     * SSO title is encrypted together with the nonce, as "token|nonce", and sent as the migration
     * token with the prefix "Oidc1 " or "Sso ". Either one switches acr to POC.
     */
    private suspend fun requestAuthorizeWithDefaults(context: Context, clientId: String, loginRequestData: LoginRequestData, display: DISPLAY? = DISPLAY.NATIVEVIEW, prompt: PROMPT? = PROMPT.LOGIN, acr_values: ACR? = ACR.LOGIN, oidcAccessToken: TokenInfo? = null, oidc1SsoToken: SortableEntry? = null, scope: Set<String>? = null, header: HashMap<String, String>? = null, authRequestHolder: TidAuthLib.AuthRequestHolder): NetworkResponse {

        val authorizeBuilder = AuthorizeRequestBuilder(clientId).apply {
            setPrompt(prompt)
            setRedirectUri(loginRequestData.redirectUri)
            setAcrValues(acr_values)
            setDisplay(display)
            if (!scope.isNullOrEmpty()) {
                setScope(scope)
            }
            // deviceInfo and nonce are properties of the builder being configured, read here
            // inside apply.
            setDeviceInfo(deviceInfo, Utils.getAppKeyHashValue(context.packageName, nonce, context.packageManager))

            loginRequestData.codeVerifier?.let {
                if (it.isNotBlank()) {
                    setCodeChallengeMethod()
                    setCodeChallenge(PKCEHelper.getEncodeSha256(it))
                }
            }

            oidcAccessToken?.accessToken?.also {
                setAcrValues(ACR.POC)
                setMigrationToken(Aes256UrlCipher(key = TidAuthLib.getInstance().hashKey).encrypt("$it|${nonce}"), "Oidc1 ")
            }

            oidc1SsoToken?.title?.also {
                setAcrValues(ACR.POC)
                setMigrationToken(Aes256UrlCipher(key = TidAuthLib.getInstance().hashKey).encrypt("$it|${nonce}"), "Sso ")
            }
        }
        authRequestHolder.setRequest("/oidc/v20/authorize", authorizeBuilder)
        // A caller-supplied header replaces the builder's header entirely rather than being merged
        // with it.
        return requestNetwork("/oidc/v20/authorize", "GET", header
                ?: authorizeBuilder.header, authorizeBuilder)
    }

    /**
     * Shared transport for every endpoint here. The builder's hashMap becomes the query
     * parameters, baseUrl defaults to the companion apiUrl read at call time, and the blocking
     * send runs on Dispatchers.IO.
     */
    private suspend fun requestNetwork(path: String, method: String, header: HashMap<String, String>? = null, builder: AuthorizeRequestBuilder? = null, baseUrl: String = apiUrl): NetworkResponse {
        val apiRequest = RequestExecutor.RequestUrlBuilder("$baseUrl$path").apply {
            httpMethod = method
            this.header = header
            queryParams = builder?.hashMap
        }
        return withContext(Dispatchers.IO) { sendRequest(apiRequest) }
    }

    /**
     * Parses a JSON object into a map and removes the keys listed in BLACK_LIST. For example,
     * {"sub":"a","exp":1} becomes {"sub":"a"}. A null parse result becomes an empty map.
     */
    private fun removeBlackListFromUserInfo(idTokenInfo: String): Map<String, Any> {
        val mapType = object : TypeToken<HashMap<String, Any>>() {}.type
        val gson = Gson()

        val newHashMap = gson.fromJson<HashMap<String, Any>>(idTokenInfo, mapType) ?: HashMap<String, Any>()

        val blackListSet = HashSet<String>()
        blackListSet.addAll(BLACK_LIST)

        newHashMap.keys.removeAll(blackListSet)

        return newHashMap
    }

    // A token without a creation date or lifetime counts as expired.
    @SuppressLint("SimpleDateFormat")
    @Throws(ParseException::class)
    fun isTokenExpired(tokenInfo: TokenInfo): Boolean {
        val timeTable = tokenInfo.createDate ?: return true
        var expired = true
        val validDate = tokenInfo.expiresIn
        if (validDate != null) {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val fDate = sdf.parse(timeTable)
            val createTime = fDate?.time ?: 0
            val currentTime = Calendar.getInstance().time.time
            val intervalSec = (currentTime - createTime) / 1000
            if (intervalSec <= validDate) {
                expired = false
            }
        }
        return expired
    }

    /**
     * Pairs each server zone with a display name and a base URL.
     */
    enum class SERVER(val hostName: String, val hostUrl: String) {
        DEV("개발", "https://dev-api.service.example"),
        QA("QA", "https://qa-api.service.example"),
        STG("스테이징", "https://stg-api.service.example"),
        PROD("상용", "https://api.service.example");

        companion object {
            fun getHostUrl(server: SERVER): String {
                return values().find { it == server }?.hostUrl ?: PROD.hostUrl
            }

            fun getDisplayName(server: SERVER): String {
                return values().find { it == server }?.hostName ?: PROD.hostName
            }

            /**
             * Looks up a zone by its exact base URL; an unknown URL maps to PROD.
             */
            fun find(server: String): SERVER {
                return values().find { it.hostUrl == server } ?: PROD
            }
        }
    }

    companion object {
        /**
         * Mutable and shared by every instance. requestNetwork reads it on each call, so changing
         * it redirects all later requests.
         */
        var apiUrl: String = SERVER.PROD.hostUrl
        private fun contains(pathName: String): Boolean {
            return apiUrl.contains(pathName)
        }

        fun getServerZoneByPath(path: String): String {
            var server = path
            if ("web" == path) {
                server = if (contains("dev")) {
                    "dev"
                } else if (contains("qa")) {
                    "qa"
                } else if (contains("stg")) {
                    "stg"
                } else {
                    "www"
                }
            } else {
                server = if (contains("dev")) {
                    server + "-dev"
                } else if (contains("qa")) {
                    server + "-qa"
                } else if (contains("stg")) {
                    server + "-stg"
                } else {
                    server
                }
            }
            server = "https://$server"
            return server
        }

        /**
         * ID token and user info claims that removeBlackListFromUserInfo strips before claims are
         * kept in TokenInfo.userInfo.
         */
        private val blackList = listOf(
                "auth_time",
                "nonce",
                "azp",
                "jti",
                "iss",
                "acr",
                "exp",
                "iat",
                "c_hash",
                "aud",
                "amr",
                "channel_sub")

        /**
         * Exposes the list read-only as List, so callers cannot add or remove entries through this
         * property.
         */
        val BLACK_LIST: List<String>
            get() = blackList
    }
}
