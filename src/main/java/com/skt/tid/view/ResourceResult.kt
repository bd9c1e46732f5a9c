package com.skt.tid.view

import com.skt.tid.network.response.ErrorResponse

interface ResourceResult : AuthFailResult {
    fun onResponse(resultMap: Map<String, Any>?, error: ErrorResponse?) // 성공 응답에 대한 callback 처리
    override fun onFailure(error: ErrorResponse) // 실패 응답에 대한 callback 처리
}
