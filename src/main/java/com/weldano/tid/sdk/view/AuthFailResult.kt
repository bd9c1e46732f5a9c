/*
 * Shared failure callback, extended by the SDK's result interfaces, that receives an
 * ErrorResponse.
 */
package com.weldano.tid.sdk.view

import com.weldano.tid.sdk.network.response.ErrorResponse

interface AuthFailResult {
    fun onFailure(error: ErrorResponse)
}
