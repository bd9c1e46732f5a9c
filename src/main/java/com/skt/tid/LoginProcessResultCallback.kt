/*
 * Turns a web login process result into a WebResult call that carries either an error or a
 * transaction id map.
 */
package com.skt.tid

import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.utils.extension.isNonEmptyString
import com.skt.tid.view.ITidLoginProcessResult
import com.skt.tid.view.WebResult
import com.skt.tid.view.vo.WebProcessResult

class LoginProcessResultCallback(private val webResult: WebResult) : ITidLoginProcessResult {
    override fun onResult(callbackData: WebProcessResult) {
        val errorCode = callbackData.errorCode
        val errorMessage = callbackData.errorMessage

        // A code counts as an error only when it is non-empty and is neither the unknown-result
        // nor the empty-result code; those two codes fall through to success.
        if (errorCode.isNonEmptyString() &&  errorCode != ErrorResponse.Code.UNKNOWN_RESULT.code.toString() &&  errorCode != ErrorResponse.Code.EMPTY_RESULT.code.toString()) {
            webResult.onResponse(null, ErrorResponse(errorCode!!,errorMessage))
        } else {
            val response = hashMapOf<String,String>()
            response["transaction_id"] = "${callbackData.getResult()}"
            webResult.onResponse(response, null)
        }
    }

    /**
     * Left empty, so only onResult forwards anything.
     */
    override fun onLoginResult(callbackData: String) {

    }
}
