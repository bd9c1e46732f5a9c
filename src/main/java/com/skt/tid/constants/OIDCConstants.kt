/*
 * Collects the parameter names of OpenID Connect authorization and token requests, together with
 * callback schemes, server path segments and path pieces used to build service addresses. All
 * values are plain strings except one integer index, and callers combine them.
 */
package com.skt.tid.constants

object OIDCConstants {
    const val CMD_TYPE = "cmd_type"

    const val DISPLAY = "display"
    const val RESPONSE_TYPE = "response_type"
    const val RESPONSE_MODE = "response_mode"
    const val REDIRECT_URI = "redirect_uri"
    const val CALLBACK_URL = "cb_url"
    const val CLIENT_ID = "client_id"
    const val ACR_VALUES = "acr_values"
    const val PROMPT = "prompt"
    const val DEVICE_INFO = "device_info"
    const val CODE_CHALLENGE = "code_challenge"
    const val CODE_CHALLENGE_METHOD = "code_challenge_method"
    const val CODE_VERIFIER = "code_verifier"
    const val CODE = "code"
    const val SCOPE = "scope"
    const val GRANT_TYPE = "grant_type"
    const val ERROR = "error"
    const val ERROR_URI = "error_uri"
    const val REFRESH_TOKEN = "refresh_token"
    const val NONCE = "nonce"
    const val STATE = "state"
    const val MAX_AGE = "max_age"
    const val ISS = "iss"
    const val TERMS_GROUP_CD = "terms_group_cd"
    /**
     * Unlike its neighbours, this holds a language value, not a parameter name.
     */
    const val LANGUAGE = "KR"
    const val TRANSACTION_ID = "transaction_id"
    const val LOGIN_HINT = "login_hint"
    const val IDENTITY_HINT = "identity_hint"
    const val USER_CODE = "user_code"
    /**
     * S256 is the PKCE method that sends the Base64url-encoded SHA-256 hash of the code verifier.
     */
    const val CODE_CHALLENGE_METHOD_VALUE = "S256"
    const val LANDING_URI = "landing_uri"
    const val TARGET_LINK_URI = "target_link_uri"


    /**
     * Concatenated with OIDC_CALLBACK_HOST, this gives the app's callback URI.
     */
    const val OIDC_CALLBACK_SCHEME = "tid.sdk.web://"
    const val OIDC_CALLBACK_HOST = "/login/callback"
    const val OIDC_REDIRECT_APPEND = "/redirect"
    const val OIDC_REOPEN_IN_APP = "/reOpenInApp"
    /**
     * Environment segments for the production, development, QA and staging servers.
     */
    const val OIDC_SERVER_PATH_PROD = "www"
    const val OIDC_SERVER_PATH_DEV = "dev"
    const val OIDC_SERVER_PATH_QA = "qa"
    const val OIDC_SERVER_PATH_STG = "stg"
    const val OIDC_REPLACE_PATH = "web"
    const val OIDC_DOMAIN = "login-service.example"
    const val OIDC_RESOURCE = "/resource"
    const val TID_AUTH_SCHEME_HOST = "tidauth"
    const val TID_AUTH_SCHEME_HOST_OLD = "android"
    const val TID_AUTH_SCHEME_PATH = "tidauth/callback"
    const val QR_LOGIN_CODE = "qr_login_code"
    /**
     * The only integer here: an index into the redirect path.
     */
    const val OIDC_REDIRECT_PATH_INDEX = 3
    const val RECENT = "recent"
    const val OIDC_ADDED_EXCEPTIONS = "added_exceptions"


}
