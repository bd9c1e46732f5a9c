/*
 * Delivers an error to a failure callback: a WebResult receives it through onResponse, and any
 * other callback receives it through onFailure.
 */
package com.skt.tid

import com.skt.tid.network.response.AuthResult
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.view.AuthFailResult
import com.skt.tid.view.WebResult

fun AuthFailResult.handleFailure(result: ErrorResponse?) {
    if (this is WebResult) {
        this.onResponse(null, result)
    } else this.onFailure(result ?: AuthResult().getInternalError())
}
