/*
 * Receives a login outcome: the response with a typed result, or a possibly null error.
 */
package com.skt.tid.network

import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.network.response.NetworkResponse

interface LoginResultCallBack<T> {
    fun onResponse(response: NetworkResponse, result: T)
    fun onFailure(error: ErrorResponse?)
}
