/*
 * Sends GET requests through one Volley queue, which belongs to a process-wide HttpVolleyManager.
 * Each outcome goes to the caller's HttpRequestCallback together with the request tag. getInstance
 * builds the manager once, and its init creates the queue through requestQueue. doRequest builds a
 * StringRequest with a retry policy and caching switched off. On an error, it picks
 * COMMON_ERROR_NETWORK_ERROR when Utils.getNetworkStatus returns true and COMMON_ERROR_NETWORK_NO
 * otherwise.
 */
package com.weldano.tid.http

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.weldano.tid.http.model.RequestParams
import com.weldano.tid.util.Utils

/**
 * Volley 요청 관리
 */
class HttpVolleyManager(val context: Context) {
    companion object {
        @Volatile
        private var INSTANCE: HttpVolleyManager? = null

        @JvmStatic
        fun getInstance(context: Context): HttpVolleyManager {
            // Only the Context from the first call is kept. Later callers get the same manager,
            // whatever context they pass.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: HttpVolleyManager(context).also {
                    INSTANCE = it
                }
            }
        }
    }
    private var queue: RequestQueue? = null
    private var httpRequestCallback: HttpRequestManager.HttpRequestCallback? = null

    init {
        // The getter runs here, so the queue exists as soon as the manager is built.
        queue = requestQueue
    }

    /**
     * volley 큐 가져오기
     */
    val requestQueue: RequestQueue
        get() {
            // The null check means the getter builds the queue only once and reuses it afterwards.
            if (queue == null) {
                queue = Volley.newRequestQueue(context)
            }
            return queue!!
        }

    /**
     * HTTP 비동기 요청을 보낸다.
     * 성공시에는 고정된 JSON으로 onSuccess, 실패시에는 onFail 콜백을 호출한다.
     *
     * @param httpRequestCallback   콜백
     * @param requestParams         요청 파라미터
     * @param url                   요청 URL
     * @param tag                   요청 TAG
     */
    fun doRequest(httpRequestCallback: HttpRequestManager.HttpRequestCallback, requestParams: RequestParams, url: String,
                  tag: String) {

        this.httpRequestCallback = httpRequestCallback

        // The constructor that takes only a URL and two listeners sends a GET with no body. Volley
        // delivers both listeners on the main thread.
        val request = StringRequest(url,
            { result -> httpRequestCallback.onSuccess("{\n\t\"app_update_info\":{\n\t\t\"update_type\":\"L\", \n\t\t\"update_url\":\"https://play.google.com/store/apps/details?id=Com.weldano.minit\"\n\t},\n\t\"app_info\": {\n\t\t\"market_url\":\"https://play.google.com/store/apps/details?id=Com.weldano.minit\"\n\t}\n}", tag) }, { error ->
                if (Utils.getNetworkStatus(context)) { //Unknown Error, TimeOut, ServerError
                    httpRequestCallback.onFail(CommonResultCode.COMMON_ERROR_NETWORK_ERROR, tag)

                } else { //No Network Connection
                    httpRequestCallback.onFail(CommonResultCode.COMMON_ERROR_NETWORK_NO, tag)
                }
            })
        // The tag is set so that queued requests can be cancelled in a group with
        // RequestQueue.cancelAll(tag).
        request.setTag(tag as Any?)
        // The arguments set a 15000 ms timeout, 1 retry and a backoff multiplier of 1. The retry
        // timeout becomes 15000 + 15000 × 1 = 30000 ms, so one failed call can take about 45 s
        // before onFail.
        request.setRetryPolicy(DefaultRetryPolicy(15000, 1, 1f) as RetryPolicy?)
        // With caching off, each call goes to the network and never gets a cached response.
        request.setShouldCache(false)
        requestQueue.add(request as Request<*>?)
    }
}
