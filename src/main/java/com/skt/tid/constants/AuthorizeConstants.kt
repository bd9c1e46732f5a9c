/*
 * Groups the authorization request choices as enums, with each constant carrying the exact string
 * sent as the parameter value. Callers pass a typed choice and read `type` for the wire form.
 */
package com.skt.tid.constants

object AuthorizeConstants {
    enum class RESPONSE_TYPE(val type: String) {
        CODE("code"), INPLICIT("id_token")
    }
    enum class RESPONSE_MODE(val type: String){
        SCHEME("scheme"), POLLING("polling"), PUSH("channel_push")
    }
    /**
     * Several constants share a wire value: WEB, PAGE, POPUP and REDIRECT all send "redirect", so
     * the value alone can't tell which constant was chosen.
     */
    enum class DISPLAY(val type: String){
        ID("id"),
        SESSION("session"),
        WEB("redirect"),
        SCHEME("scheme"),
        NONE("none"),
        WEBVIEW("webview"),
        APPVIEW("appview"),
        PAGE("redirect"),
        POPUP("redirect"),
        REDIRECT("redirect"),
        TOKEN("access_token"),
        NATIVEVIEW("nativeview")
    }
    enum class PROMPT(val type: String){
        NONE("none"),
        LOGIN("login"),
        CONSENT("consent"),
        FIDO_REG("fido_reg"),
        FIDO_REG_RESET("fido_reg_reset"),
        FIDO_AUTH("fido_auth"),
        FIDO_DEREGISTRATION("fido_dereg"),
        CONFIRM_CONSENT("confirm consent"),
        MY_PAGE("mypage"),
        SELECT_ACCOUNT("select_account"),
        SCOPE("scope")
    }
    enum class ACR(val type: String){
        LOGIN("login"),
        POS("pos"),
        BIO_IRIS("bio-iris"),
        BIO_FPT("bio-fpt"),
        BIO_FACE("bio-face"),
        PIN("pin"),
        POC("poc"),
        JOIN("join")
    }
    /**
     * Values for the token request's grant type.
     */
    enum class GRANT(val type: String){
        CODE("authorization_code"),
        REFRESH_TOKEN("refresh_token")
    }
}
