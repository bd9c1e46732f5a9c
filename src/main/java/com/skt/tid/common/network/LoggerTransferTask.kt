/*
 * Supplies the shared pieces for posting error logs to a server: a 15-second timeout, gzip
 * compression of the request body, and a helper that writes the body to an open HttpURLConnection.
 * sendErrorLog passes the payload and callback to SendErrorLogRequest. That request compresses the
 * payload with gzipCompress and then writes it with writeRequestBody. ResponseData is the shape
 * the server's JSON reply is parsed into.
 */
package com.skt.tid.common.network

import android.content.Context
import androidx.annotation.Keep
import com.skt.tid.common.callback.ResultCallback
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class LoggerTransferTask(
        val context: Context
) {
    val scope = CoroutineScope(Dispatchers.IO)

    @Keep
    data class ResponseData(
        val success: Boolean
    )

    companion object {
        // 15 seconds becomes 15000 ms, stored as Int because HttpURLConnection's timeout setters
        // take Int.
        val TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(15).toInt()
    }

    suspend fun sendErrorLog(payload: String, callback: ResultCallback) = SendErrorLogRequest(this, payload, callback).send()

    fun writeRequestBody(connection: HttpURLConnection, body: ByteArray) {
        var stream: OutputStream? = null
        try {
            stream = connection.outputStream
            stream.write(body)
            stream.flush()
        } catch (e: Throwable) {
            try {
                stream?.close()
            } catch (e1: Exception) {
            }
            // The stream is closed before rethrowing so a failed write does not leave it open, and
            // the caller still sees the original exception.
            throw e
        }
        // a failure while closing after a successful write is ignored
        try {
            stream?.close()
        } catch (e: Exception) {
        }
    }

    fun gzipCompress(input: ByteArray): ByteArray? = ByteArrayOutputStream()
            .let { redir ->
                GZIPOutputStream(redir).use { gzip ->
                    gzip.write(input)
                    gzip.flush()
                    gzip.close()
                    // The buffer is read only after the gzip stream is closed, because closing
                    // writes the gzip trailer into it.
                    redir.toByteArray()
                }
            }

}
