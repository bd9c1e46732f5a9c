package com.skt.tid

import com.skt.tid.model.TokenStore
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.view.WebResult

internal suspend fun fetchTokenCoroutine(
    token: String,
    result: WebResult,
    lib: TidAuthLib
) {
    // With no stored token, an error is sent to result.
    TokenStore(TidAuthLib.mContext).loadToken()?.let { info ->
        // Only refresh when the caller's token matches the stored one
        if (token != info.accessToken) {
            result.onResponse(null, ErrorResponse(ErrorResponse.Code.NO_TOKEN))
        } else {
            lib.refreshToken(LoginResultCallback(result), forceRefresh = false)
        }
    } ?: result.onResponse(null, ErrorResponse(ErrorResponse.Code.NO_TOKEN))
}
