package com.skt.tid.view

import com.skt.tid.network.response.ErrorResponse

interface AuthFailResult {

    /**
     * 실패 응답에 대한 callback 처리
     *
     * @param error 실패 응답 수신 결과 data
     */
    fun onFailure(error: ErrorResponse)
}
