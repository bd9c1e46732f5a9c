/*
 * Turns a network response into a list of authenticators for a PrepareResultCallBack: the JSON
 * body is parsed with the repository's Gson and its authenticators are passed on, while failures
 * are converted to an error response.
 */
package com.skt.tid.network

import com.skt.tid.network.remote.PrepareResultCallBack
import com.skt.tid.network.response.Authenticators
import com.skt.tid.network.response.NetworkResponse
import com.skt.tid.network.response.PrepareResponse
import com.skt.tid.network.response.convertToErrorResponse

class PrepareListCallback(
    private val repository: AuthRepository,
    private val callBack: PrepareResultCallBack
) : ResultCallback {
    override fun onResponse(response: NetworkResponse) {
        // Starts empty, so a blank body, a null Gson or a response without authenticators all
        // deliver an empty list rather than null.
        var list = ArrayList<Authenticators>()
        if (response.response.isNotBlank()) {
            val prepareResponse = repository.gson?.fromJson(
                response.response,
                PrepareResponse::class.java
            )
            prepareResponse?.authenticators?.let {
                list = it as ArrayList<Authenticators>
            }
        }
        callBack.onResponse(response, list)
    }

    override fun onFailure(networkError: NetworkResponse) {
        callBack.onFailure(networkError.convertToErrorResponse())
    }

}
