/*
 * Sends JSON POST requests to app endpoints and reports each outcome, tagged with the request
 * type's name, to an HttpRequestCallback on the Handler's thread. Each call to doHttpRequest
 * builds a new OkHttpClient with 15 s timeouts, a chunking logger and a fresh
 * LoggingEventListener, then stores it in httpClient. It adds device info to a copy of the params,
 * enqueues the call, and on failure or a non-2xx response either shows a retry dialog that re-runs
 * the same request or calls onFail. isRequestRunning, cancelCallWithTag and cancelCallAll look
 * only at the dispatcher of the client stored by the latest request. If a progress bar is given,
 * the window stays untouchable until the result is posted.
 */
package com.weldano.tid.http

import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import timber.log.Timber
import com.skt.tid.network.ServerHost
import com.weldano.tid.R
import com.weldano.tid.exception.ApiException
import com.weldano.tid.http.model.DeviceInfo
import com.weldano.tid.http.model.RequestParams
import com.weldano.tid.login.RequestType
import com.weldano.tid.ui.model.NextTask
import com.weldano.tid.util.Utils
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * context must be an AppCompatActivity whenever a retry dialog may be shown, because
 * showRetryDialog casts it.
 */
class HttpRequestManager(
    val context: Context,
    val httpRequestCallback: HttpRequestCallback
) {
    /**
     * Relative endpoint paths meant for doRequest's url argument; they are appended after the base
     * URL's trailing slash.
     */
    companion object {
        const val appInitialize = "app/v1/initialize"
        const val appConfiguration = "app/v1/configuration"
        const val appUserInfo = "app/v1/userInfo"
        const val applicationInfo = "app/v1/applicationInfo"
        const val membershipInfo = "app/v1/membershipInfo"
        const val pointInfo = "app/v1/pointInfo"
        const val itemInfo = "app/v1/itemInfo"
        const val refreshHome = "app/v1/refreshHome"
        const val notification = "app/v1/notification"
        const val readNotification = "app/v1/readNotification"
        const val dailyMood = "app/v1/dailyMood"
        const val removeDailyMood = "app/v1/removeDailyMood"
        const val userProfileInfo = "app/v1/userProfileInfo"
        const val appLogout = "app/v1/logout"
        const val putPushToken = "app/v1/putPushToken"
        const val appClientSecret = "app/v1/clientSecret"
    }

    private val JSON = "application/json; charset=utf-8".toMediaType()
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this manager, so the
     * manager must be created on a thread with a Looper, normally the main thread, where all UI
     * work and callbacks then run.
     */
    private val handler = Handler()
    /**
     * Replaced on every request, so the lookup and cancel methods only reach calls made through
     * the newest client; until the first request it is null.
     */
    private var httpClient: OkHttpClient? = null
    private var requestCall: Call? = null

    /**
     * tag is the RequestType name given to doRequest, and nextTask is passed through unchanged so
     * the caller can tell what to do next.
     */
    interface HttpRequestCallback {
        fun onSuccess(result: String, tag: String, nextTask: NextTask? = null)
        fun onFail(fail: CommonResultCode, tag: String, nextTask: NextTask? = null)
    }

    /**
     * The RequestType name becomes the request's OkHttp tag, which isRequestRunning and
     * cancelCallWithTag match against.
     */
    fun doRequest(params: RequestParams, url: String, progressBar: View?, requestType: RequestType, isRetryActive: Boolean, nextTask: NextTask? = null) {
        doHttpRequest(params, url, progressBar, requestType.name, isRetryActive, nextTask)
    }

    /**
     * Shows the progress bar at once; every outcome except a body read error hides it again
     * through a posted block, including cancelled calls, which report nothing.
     */
    private fun doHttpRequest(requestParams: RequestParams, url: String, progressBar: View?, type: String, isRetryActive: Boolean, nextTask: NextTask?) {
        handleProgressBar(progressBar, true, type)
        val requestUrl = ServerHost.resolve("https://app.service.example/" + url)

        // Long log lines are split into chunks of 4000 characters
        val logging = HttpLoggingInterceptor { message ->
            if (message.length > 4000) {
                // Example: a 9500-character message gives chunkCount 2, logged as chunks 0 to 2
                // covering 0..4000, 4000..8000 and 8000 to the end.
                val chunkCount = message.length / 4000
                for (i in 0..chunkCount) {
                    val max = 4000 * (i + 1)
                    if (max >= message.length) {
                        Log.d("_TID_", "chunk " + i + " of " + chunkCount + ":" + message.substring(4000 * i))
                    } else {
                        Log.d("_TID_", "chunk " + i + " of " + chunkCount + ":" + message.substring(4000 * i, max))
                    }
                }
            } else Timber.tag("_TID_").d(message)
        }
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC)

        // A new listener for each attempt keeps logMessage limited to this call's events,
        // including on retries.
        val eventListener = LoggingEventListener()
        val clientBuilder = HttpManager.getInstance().newBuilder()
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS)
        clientBuilder.readTimeout(15, TimeUnit.SECONDS)
        clientBuilder.writeTimeout(15, TimeUnit.SECONDS)
        clientBuilder.eventListener(eventListener)
        clientBuilder.addInterceptor(logging)
        httpClient = clientBuilder.build()

        val deviceInfo = DeviceInfo(
            deviceId = Utils.getAndroidId(context),
            deviceNickname = Utils.getUserDeviceName(context)
        )
        // Device info is set on requestParams.copy(), and a retry passes the unchanged
        // requestParams back in, so each attempt attaches device info again.
        val requestBody = requestParams.copy()
        requestBody.deviceInfo = deviceInfo
        val body = RequestBody.create(JSON, requestBody.getJsonString())

        // The type string set as tag is what request().tag() is compared to in the lookup and
        // cancel methods.
        val request = Request.Builder()
            .url(requestUrl)
            .post(body)
            .tag(type) // request type tag
            .build()

        // Start time for the elapsed seconds printed in the failure log.
        val t1 = System.nanoTime()
        Timber.d("request:$request")
        requestCall = httpClient?.newCall(request)
        // enqueue delivers its callbacks on an OkHttp worker thread, so each view, dialog and
        // callback action below is posted to handler.
        requestCall?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val t2 = System.nanoTime()
                Timber.w("api tag:%s, url:%s, %.2f seconds Call failed as expected: %s%n", type, requestUrl, (t2 - t1) / 1e9f, e)

                handler.post {
                    handleProgressBar(progressBar, false, type)
                    // A cancelled call ends silently: only the progress bar is hidden, and neither
                    // onFail nor a dialog follows.
                    if (!call.isCanceled()) {
                        // With a network, a retry-enabled request shows the dialog and others get
                        // NETWORK_ERROR; without one the result is always NETWORK_NO, with no
                        // retry offered.
                        if (Utils.getNetworkStatus(context)) {
                            if (isRetryActive) {
                                // try again
                                showRetryDialog {
                                    // Re-enters with the same arguments, so the progress bar shows
                                    // again, a new client is built, and the retry flag stays the
                                    // same for every later attempt.
                                    doHttpRequest(requestParams, url, progressBar, type, isRetryActive, nextTask)
                                }
                            } else {
                                httpRequestCallback.onFail(CommonResultCode.COMMON_ERROR_NETWORK_ERROR, type, nextTask)
                            }
                        } else {
                            // show network no
                            httpRequestCallback.onFail(CommonResultCode.COMMON_ERROR_NETWORK_NO, type, nextTask)
                        }
                    }
                }

                // canceled, timeout exception 외 exception 필터 로직
                val exList = mutableListOf<String>("canceled", "timeout")
                // The list is non-empty only when "canceled" or "timeout" starts with e.message,
                // ignoring case; for "Connection reset" it is empty, and ApiException gets the
                // URL, this call's event timings and the message.
                val filteredList = exList.filter { ex -> ex.startsWith("${e.message}", true) }
                if (filteredList.isNullOrEmpty()) {
                    val message = "url:$requestUrl\n${eventListener.logMessage}${e.message}\n"
                    ApiException(CommonResultCode.COMMON_ERROR_NETWORK_NO, message, e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // isSuccessful holds for codes 200 to 299; other codes reach the else branch
                    // without the network check that onFailure does.
                    if (response.isSuccessful) {
                        // A body read error goes through onFailure, so it is handled like a
                        // network failure; return leaves the use block, which closes the response.
                        val resultString = try {
                            response.body?.string() ?: ""
                        } catch (e: IOException) {
                            onFailure(call, e)
                            return
                        }
                        // The body is read on the worker thread before posting, so the main thread
                        // only receives a finished string; a missing body becomes an empty string.
                        handler.post {
                            handleProgressBar(progressBar, false, type)
                            httpRequestCallback.onSuccess(resultString, type, nextTask)
                        }
                    } else {
                        response.close()
                        handler.post {
                            handleProgressBar(progressBar, false, type)
                            if (isRetryActive) {
                                // try again
                                showRetryDialog {
                                    doHttpRequest(requestParams, url, progressBar, type, isRetryActive, nextTask)
                                }
                            } else {
                                httpRequestCallback.onFail(CommonResultCode.COMMON_ERROR_NETWORK_ERROR, type, nextTask)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * The dialog has only a positive button, and the callback runs when that button is clicked. If
     * the activity is finishing, no dialog is shown, and nothing is reported if it is dismissed
     * without the button.
     */
    private fun showRetryDialog(callback: () -> Unit) {
        val builder = AlertDialog.Builder(context)
        with(builder) {
            setTitle(R.string.common_noti)
            setMessage(R.string.network_error_message)
            setPositiveButton(R.string.common_retry) { i, n ->
                // try again
                callback()
            }
        }

        val dialog = builder.create()
        if (!(context as AppCompatActivity).isFinishing) {
            dialog.show()
        }
    }

    /**
     * Checks running and then queued calls of the latest client. A null type gives tag "", which
     * matches only a request tagged with an empty string, and the result is false before any
     * request.
     */
    fun isRequestRunning(requestType: RequestType?): Boolean {
        val tag = requestType?.name ?: ""

        httpClient?.let {
            it.dispatcher.runningCalls().forEach { call ->
                if (call.request().tag() == tag) return true
            }

            it.dispatcher.queuedCalls().forEach { call ->
                if (call.request().tag() == tag) return true
            }

        }

        return false
    }

    /**
     * The view's context must be an AppCompatActivity. FLAG_NOT_TOUCHABLE stops touch input to the
     * whole window while shown, and hiding clears it.
     */
    private fun handleProgressBar(progressBar: View?, isShow: Boolean, type: String) {
        progressBar?.let {
            if (isShow) {
                (it.context as AppCompatActivity).window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
                it.visibility = View.VISIBLE
            } else {
                (it.context as AppCompatActivity).window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                it.visibility = View.GONE
            }
        }
    }

    /**
     * A cancelled call reaches onFailure with isCanceled true, so only the progress bar is hidden
     * and no callback fires.
     */
    fun cancelCallWithTag(requestType: RequestType?) {
        val tag = requestType?.name ?: ""

        Timber.d(">>> cancelCallWithTag tag:$tag")
        httpClient?.let {
            it.dispatcher.runningCalls().forEach { call ->
                if (call.request().tag() == tag) call.cancel()
            }

            it.dispatcher.queuedCalls().forEach { call ->
                if (call.request().tag() == tag) call.cancel()
            }

        }
    }

    /**
     * Cancels every running and queued call on the latest client's dispatcher, whatever its tag.
     */
    fun cancelCallAll() {
        httpClient?.let {
            it.dispatcher.runningCalls().forEach { call ->
                call.cancel()
            }

            it.dispatcher.queuedCalls().forEach { call ->
                call.cancel()
            }
        }
    }

    /**
     * Builds a text trace with one line per OkHttp event, giving the seconds since callStart
     * followed by the event name; onFailure adds it to the exception message.
     */
    private class LoggingEventListener : EventListener() {
        private var callStartNanos: Long = 0
        var logMessage = ""
            private set

        private fun profilingEvent(customMessage: String) {
            val millis = System.nanoTime()
            // callStart sets the time base; because the field starts at 0, any event before
            // callStart would print the raw nanoTime in seconds.
            if (customMessage == "callStart") {
                callStartNanos = millis
            }
            val waitingTime = millis - callStartNanos
            // Example: dnsStart 250 ms after callStart adds "0.250 dnsStart" and a line separator.
            val message = String.format("%.3f %s%n", waitingTime / 1e9, customMessage)
            // The text only grows; the listener lives for one attempt, since doHttpRequest creates
            // a new one each time.
            logMessage += message
        }

        override fun callStart(call: Call) {
            super.callStart(call)
            profilingEvent("callStart")
        }

        override fun callEnd(call: Call) {
            super.callEnd(call)
            profilingEvent("callEnd")
        }

        override fun dnsStart(call: Call, domainName: String) {
            super.dnsStart(call, domainName)
            profilingEvent("dnsStart")
        }

        override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
            super.dnsEnd(call, domainName, inetAddressList)
            profilingEvent("dnsEnd")
        }

        override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
            super.connectStart(call, inetSocketAddress, proxy)
            profilingEvent("connectStart")
        }

        override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
            super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
            profilingEvent("connectFailed")
        }

        override fun secureConnectStart(call: Call) {
            super.secureConnectStart(call)
            profilingEvent("secureConnectStart")
        }

        override fun secureConnectEnd(call: Call, handshake: Handshake?) {
            super.secureConnectEnd(call, handshake)
            profilingEvent("secureConnectEnd")
        }

        override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
            super.connectEnd(call, inetSocketAddress, proxy, protocol)
            profilingEvent("connectEnd")
        }

        override fun connectionAcquired(call: Call, connection: Connection) {
            super.connectionAcquired(call, connection)
            profilingEvent("connectionAcquired")
        }

        override fun requestHeadersStart(call: Call) {
            super.requestHeadersStart(call)
            profilingEvent("requestHeadersStart")
        }

        override fun requestHeadersEnd(call: Call, request: Request) {
            super.requestHeadersEnd(call, request)
            profilingEvent("requestHeadersEnd")
        }

        override fun responseHeadersStart(call: Call) {
            super.responseHeadersStart(call)
            profilingEvent("responseHeadersStart")
        }

        override fun responseHeadersEnd(call: Call, response: Response) {
            super.responseHeadersEnd(call, response)
            profilingEvent("responseHeadersEnd")
        }

        override fun responseBodyStart(call: Call) {
            super.responseBodyStart(call)
            profilingEvent("responseBodyStart")
        }

        override fun responseBodyEnd(call: Call, byteCount: Long) {
            super.responseBodyEnd(call, byteCount)
            profilingEvent("responseBodyEnd")
        }

        override fun connectionReleased(call: Call, connection: Connection) {
            super.connectionReleased(call, connection)
            profilingEvent("connectionReleased")
        }
    }
}
