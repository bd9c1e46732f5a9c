/*
 * Web-flow callback whose default onFailure calls onResponse with a null map and the error. The
 * deep-link and badge hooks are optional empty defaults.
 */
package com.weldano.tid.sdk.view

import com.weldano.tid.sdk.network.response.ErrorResponse

interface WebResult: AuthFailResult {
    fun onResponse(extraResult: Map<String, String>? = null, error: ErrorResponse?)

    override fun onFailure(error: ErrorResponse) {
        onResponse(null, error)
    }

    fun onDeepLinkReceived(schemeUri: String) { }

    fun onClearBadgeCount() { }
}
