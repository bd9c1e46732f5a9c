/*
 * Coroutine exception handler that maps a thrown exception to an error response, logs it with the
 * request stored in the holder, and reports it to the holder's callback. The when checks types in
 * order, so an exception matching several branches takes the first. Anything unmatched becomes the
 * internal error from a fresh AuthResult. Holder fields are read when the failure occurs, so only
 * a request recorded in the holder before then appears in the log.
 */
package com.skt.tid

import com.google.gson.JsonSyntaxException
import com.skt.tid.exception.ChainedException
import com.skt.tid.exception.DecryptionException
import com.skt.tid.exception.DefaultException
import com.skt.tid.exception.MessageException
import com.skt.tid.exception.WrappedThrowableException
import com.skt.tid.network.response.AuthResult
import com.skt.tid.network.response.ErrorResponse
import com.weldano.tid.sdk.exception.TidEmptyResultException as EmptyResultException
import java.io.IOException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class TidExceptionHandler(
    private val holder: TidAuthLib.AuthRequestHolder,
    private val lib: TidAuthLib
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val requestUri = holder.requestUri
        val authorizeRequestBuilder = holder.authorizeRequestBuilder
        val authResult: ErrorResponse = when (exception) {
            is WrappedThrowableException -> {
                ErrorResponse(ErrorResponse.Code.ERROR_ENCRYPT)
            }
            is DecryptionException -> {
                ErrorResponse(ErrorResponse.Code.ERROR_DECRYPT)
            }
            is EmptyResultException -> {
                ErrorResponse(ErrorResponse.Code.ERROR_EMPTY_RESULT)
            }
            is DefaultException -> {
                ErrorResponse(ErrorResponse.Code.ERROR_INVALID_RESULT)
            }
            is ChainedException -> {
                ErrorResponse(ErrorResponse.Code.ERROR_LOAD_CUSTOM_TAB)
            }
            is MessageException -> {
                ErrorResponse(ErrorResponse.Code.ERROR_INVALID_LOGIN_URL)
            }
            is IOException -> {
                ErrorResponse(ErrorResponse.Code.HTTP_IO_EXCEPTION)
            }
            is JsonSyntaxException -> {
                ErrorResponse(error = ErrorResponse.Code.ERROR_JSON_FORMAT)
            }
            else -> {
                val authResult = AuthResult()
                authResult.getInternalError()
            }
        }

        // When the mapped code is the HTTP IO code, the log is skipped, but the error still
        // reaches the callback.
        if(!ErrorResponse.Code.HTTP_IO_EXCEPTION.equalsCode(authResult.errorCode)) {
            // A missing request path is logged as an empty string.
            lib.insertErrorLog(exception, authorizeRequestBuilder, authResult, requestUri ?: "")
        }
        // With no callback in the holder, the error is only logged and delivered nowhere.
        holder.callback?.let { callback ->
            lib.sendFailResult(authResult, callback)
        }
    }
}
