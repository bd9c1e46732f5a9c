/*
 * Fetches the refresh value with a GET request and converts the response map into a
 * UserRefreshResponse. The conversion is a Gson round trip through a JSON string, and repository
 * failures are passed on unchanged.
 */
package com.weldano.tid.domain.usecase.net.user

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.weldano.tid.domain.model.http.response.user.UserRefreshResponse
import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.usecase.net.ApiPathInfo
import com.weldano.tid.domain.util.ApiCallback

/**
 * Refresh 값 조회
 */
class RequestGetUserRefresh (private val repository: TidRepository) {

    fun invoke(callback: ApiCallback<UserRefreshResponse>) {
        repository.requestGet(
            path = ApiPathInfo.GET_USER_REFRESH.path,
            callback = object : ApiCallback<Map<String,Any>> {
                override fun onResponse(response: Map<String, Any>?) {
                    // There is no null check here: Gson writes a null map as the JSON null, which
                    // parses back to null, so a missing response reaches onResponse as null data.
                    val gson = Gson()
                    val jsonStr = gson.toJson(response)
                    var data: UserRefreshResponse? = null
                    try {
                        // A JsonSyntaxException is only printed, so the caller gets onResponse
                        // with null data as well.
                        data = gson.fromJson(jsonStr, UserRefreshResponse::class.java)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }

                    callback.onResponse(data)
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    callback.onFailure(errorCode, errorMessage)
                }
            }
        )
    }
}
