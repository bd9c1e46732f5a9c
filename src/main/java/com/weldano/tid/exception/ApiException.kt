package com.weldano.tid.exception

import com.weldano.tid.http.CommonResultCode

/**
 * A failure of the older app's server calls, with the result code that the screens show.
 */
class ApiException(
    val resultCode: CommonResultCode,
    message: String?,
    cause: Throwable? = null
) : Exception(message, cause)
