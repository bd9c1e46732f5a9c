/*
 * Runs an auth request block and passes the final result and fail callback to the library. The
 * first call uses UAS unless retrying is set. An invalid-access-token error triggers exactly one
 * more call, this time with UAS.
 */
package com.skt.tid

import com.skt.tid.network.response.AuthResult
import com.skt.tid.network.response.isInvalidAccessToken
import com.skt.tid.view.AuthFailResult

internal suspend fun sendResultCoroutine(
    block: suspend (isUseUAS: Boolean) -> AuthResult,
    retrying: Boolean,
    lib: TidAuthLib,
    result: AuthFailResult
) {
    var authResult = block(retrying.not())

    // Retry once with UAS when the access token was rejected
    if (authResult.errorResponse.isInvalidAccessToken()) {
        authResult = block(true)
    }

    lib.sendResult(authResult, result)
}
