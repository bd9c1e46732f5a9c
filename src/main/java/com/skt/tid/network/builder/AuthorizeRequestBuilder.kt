/*
 * Collects the parameters and headers of an authorization request through chained setters that
 * each return the builder. Parameters live in an insertion-ordered map that queryParams serializes
 * into a URL-encoded query string. The header map starts from the shared default JSON headers and
 * then receives token and cookie entries. Construction creates both maps before any setter runs,
 * then stores device_info, state, nonce and a fixed code response_type. Null values passed to
 * setters are skipped, so earlier entries stay.
 */
package com.skt.tid.network.builder

import com.skt.tid.constants.AuthorizeConstants
import com.skt.tid.network.RequestExecutor
import com.skt.tid.utils.Debug
import com.skt.tid.utils.DeviceInfo
import com.skt.tid.utils.DeviceInfoGenerator
import com.skt.tid.utils.extension.currentTimestamp
import com.skt.tid.utils.extension.isNonEmptyString
import com.skt.tid.utils.extension.urlEncode
import com.skt.tid.view.vo.AuthenticatorInfo

class AuthorizeRequestBuilder {

    lateinit var hashMap: MutableMap<String, String>
    lateinit var header: HashMap<String, String>
    var deviceInfo: DeviceInfo? = null

    /**
     * Uses currentTimestamp for both state and nonce, then adds client_id.
     */
    constructor(clientId: String) : this(currentTimestamp, currentTimestamp) {
        setClientID(clientId)
    }

    constructor(
        state: String,
        nonce: String,
        appKeyHash: String? = null
    ) {
        // hashMap must exist before the setters below write into it.
        hashMap = LinkedHashMap()
        header = RequestExecutor.headerFactory.createDefaultHeaders()

        deviceInfo = DeviceInfoGenerator.getDeviceInfo()
        setDeviceInfo(deviceInfo, appKeyHash)
        setState(state)
        setNonce(nonce)

        // Set fixed responseType
        setResponseType(AuthorizeConstants.RESPONSE_TYPE.CODE)
    }

    /**
     * Removing before putting moves a re-set key to the end of the LinkedHashMap, so its query
     * position follows the latest call. A null value leaves any earlier entry untouched.
     */
    private fun setData(key: String, data: String?) {
        if (data == null)
            return

        hashMap.let {
            it.remove(key)
            it[key] = data
        }
    }

    /**
     * Replaces any earlier scope with exactly "openid profile".
     */
    fun addScopeWithProfile(path: String) = apply {
        setData("scope", "$OIDC_SCOPE $ADD_SCOPE_PROFILE")
    }

    fun addWebToWebScope() = apply {
        setData("scope", OIDC_SCOPE)
    }

    fun addedExceptionParams(params: String) = apply {
        setData("added_exceptions", params)
    }

    /**
     * A missing key yields the string "null", since toString is called on the null lookup.
     */
    operator fun get(key: String): String {
        return hashMap[key].toString()
    }

    val display: String
        get() = hashMap["display"] ?: ""

    val headerMap: HashMap<String, String>
        get() = header

    val nonce: String
        get() = hashMap["nonce"] ?: ""

    /**
     * Each value is passed through urlEncode and joined with '&'. dropLast removes the final '&',
     * and an empty map gives "". Example: {a=1, b=2} gives "a=1&b=2".
     */
    val queryParams: String
        get() {
            val params = StringBuilder()
            for (key in hashMap.keys) {
                params.append("$key=${hashMap[key].urlEncode()}&")
            }
            return params.toString().dropLast(1)
        }

    /**
     * Sets Authorization to "Bearer <token>" only when accessToken passes isNonEmptyString.
     */
    fun setAccessToken(accessToken: String?) = apply {
        if (accessToken.isNonEmptyString())
            header.put(HEADER_KEY_NEW_ACCESS_TOKEN, "$PREFIX_ACCESS_TOKEN$accessToken")
    }

    fun setAcrValues(acrValues: AuthorizeConstants.ACR?) = apply {
        val acrValue = acrValues?.type?.urlEncode()

        setData( "acr_values", acrValue)
    }

    fun setAcrValues(acrValues: String?) = apply { setData("acr_values", acrValues) }

    /**
     * Joins the ACR types with single spaces, e.g. two entries give "t1 t2" once the trailing
     * space is removed. A null or empty list stores an empty string, replacing any earlier
     * acr_values.
     */
    fun setAcrValues(acrValues: ArrayList<AuthorizeConstants.ACR>?) = apply {
        val acrValue = StringBuilder()

        if (!acrValues.isNullOrEmpty()) {
            for (i in 0 until acrValues.size) {
                acrValue.append(acrValues.get(i)?.type)
                acrValue.append(" ")
            }
            acrValue.delete(acrValue.length - 1, acrValue.length)
        }

        setData("acr_values", acrValue.toString())
    }

    fun setAuthCode(authCode: String) = apply { setData("code", authCode) }

    /**
     * BIO only sets display to scheme. SCHEME also puts the authenticator uri in login_hint and
     * sets acr_values to POS. Any other or null type changes nothing.
     */
    fun setAuthenticator(authenticatorInfo: AuthenticatorInfo?) = apply {
        val applicationType = authenticatorInfo?.applicationType

        if (applicationType == APPLICATION_TYPE_BIO) {
            setDisplay(AuthorizeConstants.DISPLAY.SCHEME)
        } else if (applicationType == APPLICATION_TYPE_SCHEME) {
            setLoginHint(authenticatorInfo?.uri)
            setDisplay(AuthorizeConstants.DISPLAY.SCHEME)
            setAcrValues(AuthorizeConstants.ACR.POS)
        }
    }

    fun setCMDType(cmdType: String?) = apply { setData("cmd_type", cmdType) }

    fun setCallbackUrl(callbackUrl: String) = apply { setData("cb_url", callbackUrl) }

    fun setClientID(clientId: String) = apply { setData("client_id", clientId) }

    fun setCodeChallenge(codeChallenge: String) = apply { setData("code_challenge", codeChallenge) }

    fun setCodeChallengeMethod(codeChallengeMethod: String = "S256") = apply { setData("code_challenge_method", codeChallengeMethod) }

    fun setCodeVerifier(codeVerifier: String) = apply { setData("code_verifier", codeVerifier) }

    /**
     * A non-null cookie switches display to session and is sent in the Cookie header.
     */
    fun setCookie(cookie: String?) = apply {
        if (cookie != null) {
            setDisplay(AuthorizeConstants.DISPLAY.SESSION)
            header.put(HEADER_KEY_COOKIE, cookie)
        }
    }

    /**
     * Stores the device info JSON, URL-encoded when [isEncoded] is true.
     */
    fun setDeviceInfo(deviceInfo: DeviceInfo?, appKeyHash: String? = null, isEncoded: Boolean = true) = apply {
        // The passed DeviceInfo is changed in place before it is serialized.
        deviceInfo?.setAppKeyHash(appKeyHash)
        val deviceInfoString =  if (isEncoded) deviceInfo?.toJson().urlEncode() else deviceInfo?.toJson()
        setData("device_info", deviceInfoString)
    }

    fun setDisplay(display: AuthorizeConstants.DISPLAY?) = apply { setData("display", display?.type) }

    fun setErrorUri(errorUri: String?) = apply { setData("error_uri", errorUri) }

    fun setGrantType(grantType: AuthorizeConstants.GRANT) = apply { setData("grant_type", grantType.type) }

    fun setIdentityHint(identityHint: String?) = apply { setData("identity_hint", identityHint) }

    fun setIss(iss: String?) = apply { setData("iss", iss) }

    fun setLandingUri(landingUri: String?) = apply { setData("landing_uri", landingUri) }

    fun setLanguage(language: String = "KR") = apply { setData("language", language) }

    /**
     * login_hint is stored already URL-encoded, as are redirect_uri and target_link_uri.
     */
    fun setLoginHint(loginHint: String?) = apply { setData("login_hint", loginHint.urlEncode()) }

    fun setMaxAge(maxAge: Int) = apply { setData("max_age", "$maxAge") }

    /**
     * Writes the same Authorization header as setAccessToken, so whichever runs later wins. The
     * prefix goes directly before the token, e.g. PREFIX_MIGRATION_SSO_TOKEN gives "Sso <token>".
     */
    fun setMigrationToken(legacyAccessToken: String?, prefix: String) = apply {
        Debug.d("setMigrationToken()")
        if (legacyAccessToken.isNonEmptyString()) {
            header.put(HEADER_KEY_NEW_ACCESS_TOKEN, "$prefix$legacyAccessToken")
        }
    }

    fun setNonce(nonce: String?) = apply { setData("nonce", nonce) }
    /**
     * Only qr_login_code is read, and it is stored as user_code. Other keys and a null value are
     * ignored.
     */
    fun setParams(params: Map<String, String?>) = apply {
        params["qr_login_code"]?.let { setData("user_code", it) }
    }

    fun setPrompt(prompt: AuthorizeConstants.PROMPT?) = apply { setData("prompt", prompt?.type) }

    fun setRecent(recent: String?) = apply { setData("recent", recent) }

    fun setRedirectUri(redirectUri: String?) = apply { setData("redirect_uri", redirectUri.urlEncode()) }

    fun setRefreshToken(refreshToken: String) = apply { setData("refresh_token", refreshToken) }

    fun setResponseMode(responseMode: AuthorizeConstants.RESPONSE_MODE) = apply { setData("response_mode", responseMode.type) }

    fun setResponseType(responseType: AuthorizeConstants.RESPONSE_TYPE) = apply { setData("response_type", responseType.type) }

    /**
     * Works on a copy, so scopeList is untouched. openid is always added, and the set drops an
     * exact duplicate. Example: {"email", "profile"} gives "email profile openid".
     */
    fun setScope(scopeList: Set<String>) = apply {
        val scope = StringBuilder("")

        scopeList.toMutableSet().apply { add(OIDC_SCOPE) }.forEach {
            scope.append("${it.trim()} ")
        }

        setData("scope", scope.trim().toString())
    }

    fun setState(state: String?) = apply { setData("state", state) }

    fun setTargetLinkUri(targetLinkUri: String?) = apply { setData("target_link_uri", targetLinkUri.urlEncode()) }

    fun setTermsGroupCd(termsGroupCd: String) = apply { setData("terms_group_cd", termsGroupCd) }

    /**
     * Sends the token as "Bearer <token>" in Proxy-Authorization and switches display to session.
     * A token failing isNonEmptyString changes nothing.
     */
    fun setTidToken(tidToken: String?) = apply {
        if (tidToken.isNonEmptyString()) {
            setDisplay(AuthorizeConstants.DISPLAY.SESSION)
            header.put(HEADER_KEY_TID_TOKEN, "$PREFIX_ACCESS_TOKEN$tidToken")
        }
    }

    /**
     * Header names, token prefixes and fixed parameter values used by the setters above.
     */
    companion object {
        const val HEADER_KEY_NEW_ACCESS_TOKEN = "Authorization"
        const val PREFIX_ACCESS_TOKEN = "Bearer "

        // Migration
        const val PREFIX_MIGRATION_ACCESS_TOKEN = "Oidc1 "
        const val PREFIX_MIGRATION_SSO_TOKEN = "Sso "


        private const val ADD_SCOPE_PROFILE = "profile"

        private const val APPLICATION_TYPE_BIO = "BIO"
        private const val APPLICATION_TYPE_SCHEME = "SCHEME"

        private const val HEADER_KEY_COOKIE = "Cookie"
        private const val HEADER_KEY_TID_TOKEN = "Proxy-Authorization"

        private const val OIDC_SCOPE = "openid"

    }
}
