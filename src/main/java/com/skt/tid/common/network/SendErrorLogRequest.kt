/*
 * Performs one POST of an error-log payload and reports the outcome through the callback, cast to
 * SendCallback. The URL comes from LogSender.statDomain passed through ServerHost.resolve. The
 * payload is gzipped by LoggerTransferTask and written in fixed-length mode, and the whole reply
 * is then read from either the success stream or the error stream. Gson parses the reply into
 * ResponseData, and its success flag picks onSuccess(1) or onFailure(-1, null). Network errors,
 * parse errors and a missing stream all end in onFailure(-1, e), and the input stream is closed on
 * every path.
 */
package com.skt.tid.common.network

import com.google.gson.Gson
import com.skt.tid.common.LogSender
import com.skt.tid.common.SendCallback
import com.skt.tid.common.callback.ResultCallback
import com.skt.tid.common.utils.Logger
import com.skt.tid.network.ServerHost
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException

class SendErrorLogRequest(private val transferTask: LoggerTransferTask, private val payload: String, private val callback: ResultCallback) {
    suspend fun send() {

        // A blank payload returns at once: no request is made and no callback fires.
        if (payload.isBlank()) return

        var inputstream: InputStream? = null
        var conn: HttpURLConnection?
        var respBuffer = StringBuilder()

        try {
            val requestURL = LogSender.statDomain.url + "/sdk/api/v10/sdk-error-log"
            val url = URL(ServerHost.resolve(requestURL))
            conn = url.openConnection() as HttpURLConnection
            Logger.d("_SSOCommon_", "requestURL:$requestURL")

            conn.connectTimeout = LoggerTransferTask.TIMEOUT_MILLIS
            conn.readTimeout = LoggerTransferTask.TIMEOUT_MILLIS
            conn.requestMethod = "POST"
            // Redirects are not followed, so a 3xx status falls into the non-2xx branch below.
            conn.instanceFollowRedirects = false

            conn.setRequestProperty("Accept", "application/json; charset=utf-8")
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // Tells the server the body bytes are gzip-compressed, matching what gzipCompress
            // produces below.
            conn.setRequestProperty("content-encoding", "gzip")
            conn.useCaches = false
            conn.doOutput = true

            Logger.d("_SSOCommon_", "requestData:$payload")

            transferTask.gzipCompress(payload.toByteArray())?.let { compressed ->
                conn.setFixedLengthStreamingMode(compressed.size)
                transferTask.writeRequestBody(conn, compressed)
            }

            // Reading responseCode sends the request and waits for the status line, bounded by the
            // read timeout.
            val httpResult: Int = conn.responseCode

            inputstream = if (httpResult in 200..299) {
                conn.inputStream
            } else {
                conn.errorStream
            }

            // errorStream can be null for a non-2xx reply with no body, and throwing here routes
            // that case to the IOException handler.
            if (inputstream == null) {
                throw IOException("Input stream must not be null")
            }

            val reader: Reader = BufferedReader(InputStreamReader(inputstream))
            val chunk = CharArray(1024)
            // Copies the reply 1024 chars at a time until read returns -1 at the end of the
            // stream.
            while (true) {
                val read = reader.read(chunk)
                if (read == -1) {
                    break
                }
                respBuffer.append(chunk, 0, read)
            }

            val response = respBuffer.toString()
            Logger.d("_SSOCommon_", "response:$response")

            try {
                val gson = Gson()
                val responseData = gson.fromJson(response, LoggerTransferTask.ResponseData::class.java)
                if (responseData.success) {
                    (callback as SendCallback).onSuccess(1)
                } else {
                    (callback as SendCallback).onFailure(-1, null)
                }
            } catch (e: Exception) {
                // Parse failures are wrapped so they reach the same handler as network errors. For
                // example, an empty body makes fromJson return null, and the resulting exception
                // on .success is wrapped the same way.
                throw IOException(e)
            }
        } catch (e: IOException) {
            (callback as SendCallback).onFailure(-1, e)
        } catch (e: JSONException) {
            (callback as SendCallback).onFailure(-1, e)
        } finally {
            try {
                inputstream?.close()
            } catch (e: IOException) {
            }
        }
    }
}
