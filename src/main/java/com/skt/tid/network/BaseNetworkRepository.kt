package com.skt.tid.network

import com.google.gson.Gson
import com.skt.tid.network.response.NetworkResponse
import kotlinx.coroutines.Dispatchers

/**
 * Base of the SDK repositories: sends a built request and gives its parsed-JSON helper.
 */
open class BaseNetworkRepository {

    val gson: Gson? = Gson()

    suspend fun sendRequest(request: RequestExecutor.RequestUrlBuilder): NetworkResponse =
        sendRequest(Dispatchers.IO, request)
}
