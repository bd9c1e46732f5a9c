package com.skt.tid.network.response

import com.google.gson.annotations.SerializedName

data class TokenInfo(
    @SerializedName("access_token")
    var accessToken : String?,          // 액세스 토큰
    @SerializedName("refresh_token")
    var refreshToken : String?,         // 리프레쉬 토큰
    @SerializedName("expires_in")
    var expiresIn: Int?,                // Access Token 의 남은 만료 시간(sec)
    @SerializedName("id_token")
    var idToken: String?,
    var codeVerifier: String? = null,   // 코드 검증 값
    var userInfo: Map<String, Any>? = null,
    var createDate: String?= null
)
