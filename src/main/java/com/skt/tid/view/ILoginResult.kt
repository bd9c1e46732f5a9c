package com.skt.tid.view

interface ILoginResult : AuthFailResult {

    /**
     * 성공 응답에 대한 callback 처리
     *
     * @param result 성공 응답 수신한 결과 data
     */
    fun onResponse(result: String)
}
