/*
 * Callbacks for app-to-app login outcomes: success string, nullable error, or authenticators not
 * found.
 */
package com.skt.tid.view

import com.skt.tid.network.response.Authenticators
import com.skt.tid.network.response.ErrorResponse

internal interface IAppToAppLoginResult {

    fun onResponse(result: String)
    fun onFailure(error: ErrorResponse?)
    fun onNotFoundAuthenticator(authenticatorList: ArrayList<Authenticators>)
}
