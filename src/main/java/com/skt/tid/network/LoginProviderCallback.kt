/*
 * Adapts a ResultCallback to a LoginResultCallBack of String: on success the raw response body is
 * passed on as the result, and failures are converted into an error response.
 */
package com.skt.tid.network

import com.skt.tid.network.response.NetworkResponse
import com.skt.tid.network.response.convertToErrorResponse

class LoginProviderCallback(
    private val callBack: LoginResultCallBack<String>,
    private val repository: AuthRepository,
) : ResultCallback {

    override fun onResponse(response: NetworkResponse) {
        callBack.onResponse(response, response.response)
    }

    override fun onFailure(networkError: NetworkResponse) {
        callBack.onFailure(networkError.convertToErrorResponse())
    }
}
