package com.skt.tid.view

import com.skt.tid.network.response.ErrorResponse

interface WebResult : AuthFailResult {

    /**
     * 성공 응답에 대한 callback 처리
     *
     * @param extraResult Web 화면에 parameter 로 넘어오는 extra 데이터
     */
    fun onResponse(extraResult: Map<String, String>? = null, error: ErrorResponse?)

    /**
     * 실패 응답에 대한 callback 처리
     *
     * @param error 실패 응답 수신 결과 data
     */
    override fun onFailure(error: ErrorResponse) {
        onResponse(null, error)
    }
}
