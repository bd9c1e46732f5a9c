/*
 * Login callback that succeeds with a plain string result and inherits onFailure.
 */
package com.weldano.tid.sdk.view

internal interface ILoginResult: AuthFailResult {
    fun onResponse(result: String)
}
