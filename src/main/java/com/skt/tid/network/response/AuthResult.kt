/*
 * Carries an auth call's outcome: an error response, token info, raw result text and a result map,
 * each possibly null.
 */
package com.skt.tid.network.response

data class AuthResult(var errorResponse: ErrorResponse? = null, var tokenInfo: TokenInfo? = null,
                var result :String? = null, var resultMap : Map<String, Any>? = null) {
    /**
     * Fills only errorResponse, and the conversion can throw on a malformed body.
     */
    constructor(networkResponse: NetworkResponse) : this() {
        errorResponse = networkResponse.convertToErrorResponse()
    }
    /**
     * False when errorResponse is null.
     */
    fun isSuccess() = errorResponse?.isOk() ?: false
    fun getInternalError() = ErrorResponse().apply {
        errorCode = ErrorResponse.Code.ERROR_INTERNAL.code.toString()
        errorMessage = ErrorResponse.Code.ERROR_INTERNAL.message
    }
}
