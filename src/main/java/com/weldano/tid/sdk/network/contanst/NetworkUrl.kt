package com.weldano.tid.sdk.network.contanst

object NetworkUrl {
    /** 토큰 URL */
    @JvmField
    var AUTHORIZE_TOKEN: String? = null
    /** Userinfo URL */
    @JvmField
    var USER_INFO: String? = null
}
