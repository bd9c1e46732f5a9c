package com.weldano.tid.presentation.feature.common.model

data class LoginInfoData(
    val name: String,                   // 로그인 정보 이름
    val loginId: String,                // 로그인 아이디
    val loginType: LoginType            // 로그인 타입
)
