/*
 * Resource callback whose default onFailure calls onResponse with a null map plus the error, so
 * both outcomes arrive in one method.
 */
package com.weldano.tid.sdk.view

import com.weldano.tid.sdk.network.response.ErrorResponse

internal interface ResourceResult: AuthFailResult {
    fun onResponse(resultMap: Map<String, Any>? = null, error: ErrorResponse? = null)
    override fun onFailure(error: ErrorResponse) {
        onResponse(null, error)
    }
}
