/*
 * Gson parses this from a token response, and SerializedName maps the snake_case JSON keys to
 * camelCase properties. Only error is non-null and read-only.
 */
package com.weldano.tid.login.model

import com.google.gson.annotations.SerializedName

data class TokenDataSet(
    @SerializedName("error")
    val error: String,
    @SerializedName("error_description")
    var errorDescription: String?,
    @SerializedName("sso_session_id")
    var ssoSessionId: String?,
    @SerializedName("sso_login_id")
    var ssoLoginId: String?,
    @SerializedName("login_id")
    var loginId: String?,
    @SerializedName("id_token")
    var idToken: String?,
    @SerializedName("state")
    var state: String?,
    @SerializedName("ist")
    var ist: String?,
    @SerializedName("local_auto_login_yn")
    var localAutoLoginYn: String?,
    @SerializedName("token_type")
    var tokenType: String?,
    @SerializedName("auto_login_yn")
    var autoLoginYn: String?,
    @SerializedName("validate_yn")
    var validateYn: String?,
    @SerializedName("qr_complete")
    var qrComplete: String? = null,
    var loginUserDataSet: LoginUserDataSet?
)
