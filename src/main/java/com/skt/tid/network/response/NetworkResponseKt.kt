/*
 * Turns a NetworkResponse into an ErrorResponse by checking, in order, for null, the I/O failure
 * code, a JSON body and then an empty body.
 */
@file:JvmName("NetworkResponseKt")

package com.skt.tid.network.response

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.skt.tid.exception.DefaultException

fun NetworkResponse?.convertToErrorResponse(): ErrorResponse {
    if (this == null) {
        return ErrorResponse()
    }

    // Compares against the SDK code 1003, not an HTTP status.
    if (code == ErrorResponse.Code.HTTP_IO_EXCEPTION.code) {
        return ErrorResponse(code.toString(), ErrorResponse.Code.HTTP_IO_EXCEPTION.message)
    }

    if (response.isNotEmpty()) {
        // Syntax errors propagate unchanged; any other failure is wrapped in DefaultException.
        try {
            return Gson().fromJson(response, ErrorResponse::class.java)
        } catch (e: JsonSyntaxException) {
            throw e
        } catch (e: Exception) {
            throw DefaultException(e)
        }
    }

    return ErrorResponse(ErrorResponse.Code.ERROR_EMPTY_RESULT)
}
