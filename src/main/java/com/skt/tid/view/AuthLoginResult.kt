package com.skt.tid.view

import com.skt.tid.network.response.TokenInfo

interface AuthLoginResult : AuthFailResult {

    /**
     * 토큰 발급 성공 응답에 대한 callback 처리
     *
     * @param tokenInfo 발급(갱신)된 토큰 정보
     */
    fun onResponse(tokenInfo: TokenInfo?)
}
