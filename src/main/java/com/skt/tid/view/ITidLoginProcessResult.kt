/*
 * Receives login results as a raw string or a WebProcessResult.
 */
package com.skt.tid.view

import com.skt.tid.view.vo.WebProcessResult

internal interface ITidLoginProcessResult {

    fun onLoginResult(result: String)
    fun onResult(result: WebProcessResult)
}
