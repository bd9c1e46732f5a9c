/*
 * Null-safe check on whether an error carries the INVALID_ACCESS_TOKEN code; a null receiver gives
 * false.
 */
@file:JvmName("ErrorResponseKt")

package com.skt.tid.network.response

fun ErrorResponse?.isInvalidAccessToken(): Boolean {
    return this?.let {
        return ErrorResponse.Code.INVALID_ACCESS_TOKEN.equalsCode(it.errorCode)
    } ?: false
}
