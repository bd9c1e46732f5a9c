/*
 * Receives a raw network response as either a success or a failure.
 */
package com.skt.tid.network

import com.skt.tid.network.response.NetworkResponse

interface ResultCallback {
    fun onFailure(networkError: NetworkResponse)
    fun onResponse(response: NetworkResponse)
}
