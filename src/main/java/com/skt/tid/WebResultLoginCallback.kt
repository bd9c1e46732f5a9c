/*
 * Adapts a token login callback to a WebResult, always reporting through the map argument of
 * onResponse with a null error.
 */
package com.skt.tid

import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.network.response.TokenInfo
import com.skt.tid.view.AuthLoginResult
import com.skt.tid.view.WebResult

class WebResultLoginCallback(private val webResult: WebResult) : AuthLoginResult {
    override fun onResponse(result: TokenInfo?) {
        val info = ErrorResponse.Code.USER_CANCEL.toMap()
        webResult.onResponse(info, null)
    }

    override fun onFailure(error: ErrorResponse) {
        // A failure becomes a map built from the error, with INVALID_TOKEN as the argument.
        val errorMap = error.toMap(ErrorResponse.Code.INVALID_TOKEN)
        webResult.onResponse(errorMap, null)
    }
}
