/*
 * Exception that carries a CommonResultCode along with the reason text and an optional cause, both
 * passed on to Exception.
 */
package com.weldano.tid.data.exception

import com.weldano.tid.http.CommonResultCode

class TidMainException(
    var commonResultCode: CommonResultCode,
    private val reason: String?,
    override var cause: Throwable? = null
) : Exception(reason, cause)
