/*
 * Requests app refresh data by GET and converts the repository's raw map reply into an
 * AppRefreshResponse. The map is serialised back to JSON with Gson and parsed into the typed
 * class, and the result goes to the caller's onResponse. Repository failures are forwarded
 * unchanged with their code and message.
 */
package com.weldano.tid.domain.usecase.net.app

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.weldano.tid.domain.model.http.response.app.AppRefreshResponse
import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.usecase.net.ApiPathInfo
import com.weldano.tid.domain.util.ApiCallback

class RequestGetRefresh(
    private val repository: TidRepository
) {
    operator fun invoke( callback: ApiCallback<AppRefreshResponse>) {
        repository.requestGet(
            ApiPathInfo.GET_APP_REFRESH.path,
            callback = object: ApiCallback<Map<String, Any?>>{
                override fun onResponse(response: Map<String, Any?>?) {
                    val gson = Gson()
                    // Gson writes a null map as the JSON literal null, which parses back to null
                    // rather than throwing.
                    val jsonStr = gson.toJson(response)

                    val appRefreshResponse: AppRefreshResponse? = try {
                        gson.fromJson(jsonStr, AppRefreshResponse::class.java)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }

                    // Callers must handle a null response, which comes from either an empty reply
                    // or malformed JSON.
                    callback.onResponse(appRefreshResponse)
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    callback.onFailure(errorCode, errorMessage)
                }
            })
    }
}
