/*
 * Sends the user initialization request through repository.requestPost, with the access token
 * carried in a single header, and maps the response into a UserInitResponse. The response map is
 * reserialized to JSON with Gson and parsed into the model. A null map goes to onFailure, and a
 * parse error is printed and yields null data. Repository failures keep their code and message.
 */
package com.weldano.tid.domain.usecase.net.user

import com.app.jni.NEJni
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.weldano.tid.domain.model.http.response.user.UserInitResponse
import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.usecase.net.ApiPathInfo
import com.weldano.tid.domain.util.ApiCallback

/**
 * access token 을 헤더에 담아 사용자 초기화 요청
 */
class RequestPutUserInit (private val repository: TidRepository) {

    fun invoke(accessToken: String, callback: ApiCallback<UserInitResponse>) {
        // The header name comes from NEJni.callProcess, and the map holds only this one entry,
        // whose value is the access token.
        val header: HashMap<String, String> = hashMapOf(NEJni.callProcess("") to accessToken)

        repository.requestPost(
            path = ApiPathInfo.POST_USER_INIT.path,
            header,
            callback = object : ApiCallback<Map<String,Any>> {
                override fun onResponse(response: Map<String, Any>?) {
                    response?.let {
                        val gson = Gson()
                        val jsonStr = gson.toJson(response)
                        var data: UserInitResponse? = null
                        try {
                            data = gson.fromJson(jsonStr, UserInitResponse::class.java)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }

                        callback.onResponse(data)
                    } ?: callback.onFailure()
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    callback.onFailure(errorCode, errorMessage)
                }
            }
        )
    }

    companion object
}
