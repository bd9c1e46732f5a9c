/*
 * Login callback that succeeds with a TokenInfo and inherits its failure callback.
 */
package com.weldano.tid.sdk.view

import com.weldano.tid.sdk.network.response.TokenInfo

internal interface AuthLoginResult: AuthFailResult {
    fun onResponse(tokenInfo: TokenInfo)
}
