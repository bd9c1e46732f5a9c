/*
 * Callback for API calls that reports either a failure code and message or a response of type T,
 * with every argument optional.
 */
package com.weldano.tid.domain.util

@JvmSuppressWildcards
interface ApiCallback<in T> {
    fun onFailure(errorCode: String? = null, errorMessage: String? = null)
    fun onResponse(response: T? = null)
}
