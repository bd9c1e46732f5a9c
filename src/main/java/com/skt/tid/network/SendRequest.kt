/*
 * Performs one blocking HTTP exchange through HttpURLConnection on the given coroutine context,
 * after attaching a device-info header when device info is available. Headers and an optional
 * UTF-8 body come from the RequestUrlBuilder, and the URL is resolved through ServerHost. The
 * status code, body text and response headers are packed into a NetworkResponse. A 302 yields the
 * Location header instead of the body.
 */
package com.skt.tid.network

import com.skt.tid.TidAuthLib
import com.skt.tid.network.RequestExecutor.RequestUrlBuilder
import com.skt.tid.network.response.NetworkResponse
import com.skt.tid.utils.Debug
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

/**
 * 서버로 Request 를 전송한다.
 *
 * @return [NetworkResponse]
 */
internal suspend fun sendRequest(
    context: CoroutineContext,
    request: RequestUrlBuilder
): NetworkResponse {
    // Runs before the context switch and writes back to the builder, so the header stays on the
    // request; adding the pair to the map replaces any existing tid-device-info entry.
    TidAuthLib.getInstance().getDeviceInfo()?.toJson()?.let {
        request.header = (request.header ?: emptyMap()) + ("tid-device-info" to it)
    }
    return withContext(context) {
        // Creates the shared RequestExecutor instance on first use.
        if (RequestExecutor.instance == null) {
            RequestExecutor.instance = RequestExecutor()
        }
        val headers = request.header
        val body = request.urlScheme
        val method = request.httpMethod
        val url = URL(ServerHost.resolve(request.buildUrl()))
        val connection = url.openConnection() as HttpURLConnection
        Debug.d("call url:$url")
        connection.requestMethod = method
        // Connecting and reading each time out after 10 seconds.
        connection.connectTimeout = 10000
        connection.readTimeout = 10000
        connection.doInput = true
        // Redirects are not followed, so a 302 reaches the Location handling below.
        connection.instanceFollowRedirects = false
        if (headers != null) {
            Debug.d("headers:[${headers.keys}]")
            for (key in headers.keys) {
                connection.addRequestProperty(key, headers[key])
            }
        }
        if (body != null) {
            Debug.d("body:[length=${body.length}]")
            // Output is enabled only when there is a body, so body-less requests never open an
            // output stream.
            connection.doOutput = true
            val outputStream = connection.outputStream
            outputStream.write(body.toByteArray(Charsets.UTF_8))
            outputStream.flush()
            outputStream.close()
        }
        // Reading the status code sends the request and waits for the reply.
        val responseCode = connection.responseCode
        val headerFields = connection.headerFields
        // A redirect carries its result in the Location header instead of the body
        val result = if (responseCode == 302) {
            connection.getHeaderField("Location")
        } else {
            val builder = StringBuilder()
            // Error responses have their body on the error stream
            val stream = connection.errorStream ?: connection.inputStream
            val reader = BufferedReader(InputStreamReader(stream))
            try {
                // Lines are joined without separators, so any line breaks in the body are dropped;
                // for example, "a\nb" becomes "ab".
                do {
                    val line = reader.readLine()
                    if (line != null) {
                        builder.append(line)
                    }
                } while (line != null)
                builder.toString()
            } finally {
                stream.close()
                reader.close()
            }
        }
        Debug.i(
            "Http ResponseCode : $responseCode [${connection.requestMethod}] Response length : ${result?.length ?: 0}"
        )
        connection.disconnect()
        // The result is null when a 302 has no Location header, and the body then becomes an empty
        // string.
        val networkResponse = NetworkResponse(responseCode, "")
        networkResponse.response = result ?: ""
        networkResponse.headers = headerFields
        networkResponse.tag = null
        networkResponse
    }
}
