/*
 * Callback for the outcome of an operation. Only onFailure must be implemented, because onSuccess
 * and onDeepLinkReceived default to empty bodies.
 */
package com.weldano.tid.domain.util

import com.weldano.tid.domain.model.common.TokenObject

@JvmSuppressWildcards
interface TidCallback {
    fun onSuccess(token: TokenObject? = null) {}
    fun onDeepLinkReceived(schemeUri: String) {}
    fun onFailure(error: TidError)
}
