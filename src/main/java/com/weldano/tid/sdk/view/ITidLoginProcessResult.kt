/*
 * Listener for login-process events. Implementers must supply onResult and onClearBadgeCount, and
 * the other hooks default to doing nothing.
 */
package com.weldano.tid.sdk.view

import com.weldano.tid.sdk.view.vo.WebProcessResult

interface ITidLoginProcessResult {
    fun onResult(result: WebProcessResult)

    fun onDeepLinkReceived(schemeUri: String) {
        //no-op
    }

    fun onLoginResult(result: String) {
        //no-op
    }

    fun onClearBadgeCount()

}
