/*
 * Fetches the member profile by GET and delivers it as a MemberProfileResponse. The repository's
 * raw map reply is logged, serialised back to JSON with Gson and parsed into the typed class.
 * Transport errors pass straight through to the caller's onFailure with their code and message.
 */
package com.weldano.tid.domain.usecase.net.app

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.weldano.tid.domain.model.http.response.app.MemberProfileResponse
import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.usecase.net.ApiPathInfo
import com.weldano.tid.domain.util.ApiCallback

import timber.log.Timber

class RequestGetMemberProfile(
    private val repository: TidRepository
) {
    operator fun invoke(callback: ApiCallback<MemberProfileResponse>) {
        // Only the path and callback are given, so the query argument keeps its default.
        repository.requestGet(ApiPathInfo.GET_MEMBER_PROFILE.path, callback = object: ApiCallback<Map<String, Any?>>{
            override fun onResponse(response: Map<String, Any?>?) {
                Timber.d(response.toString())
                val gson = Gson()
                val jsonStr = gson.toJson(response)
                val memberProfileResponse: MemberProfileResponse? = try {
                    gson.fromJson(jsonStr, MemberProfileResponse::class.java)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    null
                }
                // A null reply and a parse failure both arrive here as onResponse(null), never as
                // onFailure.
                callback.onResponse(memberProfileResponse)
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                callback.onFailure(errorCode, errorMessage)
            }
        })
    }
}
