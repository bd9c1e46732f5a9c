/*
 * Callback contract for a prepare request: either a network response with its authenticator list,
 * or an error.
 */
package com.skt.tid.network.remote

import com.skt.tid.network.response.Authenticators
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.network.response.NetworkResponse

interface PrepareResultCallBack {
    fun onResponse(response : NetworkResponse, authenticators : ArrayList<Authenticators>)
    fun onFailure(error : ErrorResponse)
}
