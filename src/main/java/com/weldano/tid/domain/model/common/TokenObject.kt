package com.weldano.tid.domain.model.common

/**
 * SDK 로그인 결과 토큰 정보
 */
data class TokenObject(
    val accessToken: String?,
    val refreshToken: String?,
    val expiresIn: Int?,
    val idToken: String?,
    val codeVerifier: String?,
    val userInfo: Map<String, Any>?,
    val createDate: String?
)
