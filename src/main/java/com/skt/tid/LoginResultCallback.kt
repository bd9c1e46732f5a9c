/*
 * Adapts login callbacks to a WebResult. A token info with an access token becomes a one-entry map
 * keyed access_token. A missing info or token is sent as a NO_TOKEN error, and a failure's error
 * is passed through unchanged.
 */
package com.skt.tid

import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.network.response.TokenInfo
import com.skt.tid.view.AuthLoginResult
import com.skt.tid.view.WebResult

internal class LoginResultCallback(private val result: WebResult) : AuthLoginResult {
    override fun onResponse(info: TokenInfo?) {
        info?.accessToken?.let { token ->
            result.onResponse(mapOf(Pair("access_token", token)), null)
        } ?: let {
            result.onResponse(null, ErrorResponse(ErrorResponse.Code.NO_TOKEN))
        }
    }

    override fun onFailure(error: ErrorResponse) {
        result.onResponse(null, error)
    }
}
