/*
 * Builds request URLs and supplies default JSON headers. A RequestUrlBuilder is filled through its
 * properties, then buildUrl joins queryParams onto the base URL; the companion shares one
 * DefaultHeaders factory.
 */
package com.skt.tid.network

import android.os.Handler
import android.os.Looper
import com.skt.tid.utils.extension.isNonEmptyString
import java.util.concurrent.Executors

class RequestExecutor {

    companion object {
        var instance: RequestExecutor? = null
        /**
         * Its createDefaultHeaders builds a fresh map on each call, so callers can add headers
         * without touching other requests.
         */
        val headerFactory = DefaultHeaders()
    }

    private val networkIO = Executors.newCachedThreadPool()
    private val mainThreadHandler = Handler(Looper.getMainLooper())


    class RequestUrlBuilder(private val baseUrl: String) {

        var httpMethod: String = "GET"
        var header: Map<String, String>? = null
        var urlScheme: String? = null
        var label: String? = null
        var extraParams: Map<String, String>? = null
        var fragment: String? = null
        var queryParams: Map<String, String>? = null

        fun buildUrl(): String {
            val url = StringBuilder(baseUrl)
            val lastChar: String = url.last().toString()
            queryParams?.let {
                url.apply {
                    if(baseUrl.contains("?")) append("&")
                    else if (lastChar != "?") append("?")
                }
                for (key in it.keys) {
                    url.append("$key=${it[key]}&")
                }

                // Removes the trailing '&', or the lone separator when queryParams is empty, so an
                // empty map leaves the URL unchanged.
                url.deleteCharAt(url.length - 1)
            }

            // No suffix is ever set here, so this block never appends anything.
            val suffix: String? = null
            if(suffix.isNonEmptyString()) {
                url.apply {
                    if(baseUrl.contains("?")) append("&")
                    else if (lastChar != "?") append("?")
                }
                url.append(suffix)
            }

            return url.toString().replace(" ", "%20")
        }
    }

    class DefaultHeaders {
        fun createDefaultHeaders(): HashMap<String, String> {
            return HashMap<String, String>().apply {
                put("Accept", "application/json; charset=utf-8")
                put("Content-Type", "application/json; charset=utf-8")
            }
        }
    }
}
