/*
 * Bundles a login outcome for TokenViewModel observers. The error code and message default to the
 * COMMON_SUCCESS values, and token and session fields are set after construction. The secondary
 * constructors cover error results, CommonResultCode results and success results that carry login
 * identifiers.
 */
package com.weldano.tid.login.model

import com.weldano.tid.http.CommonResultCode
import com.weldano.tid.http.model.RequestResult
import com.weldano.tid.login.LoginResult

data class TidLoginResultDataSet(
        var error: String = CommonResultCode.COMMON_SUCCESS.resultCode,
        var errorDescription: String = CommonResultCode.COMMON_SUCCESS.resultMessage,
        var loginResult: LoginResult?
) {
    var ssoLoginId: String? = null
    var loginId: String? = null
    var localAutoLoginYn: String? = null
    var idToken: String? = null
    var state: String? = null
    var qrComplete: String? = null
    var requestResult: RequestResult? = null
    var extraResult: Map<String, Any>? = null

    /**
     * Takes explicit error strings and always sets loginResult to LOGIN_ERROR.
     */
    constructor(
        error: String,
        errorDescription: String
    ) : this(error, errorDescription, LoginResult.LOGIN_ERROR)

    /**
     * Splits the code into its resultCode and resultMessage.
     */
    constructor(
            commonResultCode: CommonResultCode,
            loginResult: LoginResult = LoginResult.LOGIN_ERROR

    ) : this(commonResultCode.resultCode, commonResultCode.resultMessage, loginResult)

    /**
     * Keeps the COMMON_SUCCESS code and message, then copies each identifier into its body
     * property.
     */
    constructor(
            loginResult: LoginResult,
            ssoLoginId: String?,
            loginId: String?,
            localAutoLoginYn: String?,
            idToken: String?,
            state: String?,
            qrComplete: String?):
            this(loginResult = loginResult) {
        this.ssoLoginId = ssoLoginId
        this.loginId = loginId
        this.localAutoLoginYn = localAutoLoginYn
        this.idToken = idToken
        this.state = state
        this.qrComplete = qrComplete
    }
}
