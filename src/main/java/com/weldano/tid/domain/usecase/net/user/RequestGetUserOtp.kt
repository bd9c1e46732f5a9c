/*
 * Fetches the user's OTP with a GET request and turns the raw response map into a UserOtpResponse.
 * It does this by writing the map back to JSON with Gson and parsing that string into the model. A
 * null map is reported through onFailure, and repository failures are passed on with their code
 * and message.
 */
package com.weldano.tid.domain.usecase.net.user

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.weldano.tid.domain.model.http.response.user.UserOtpResponse
import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.usecase.net.ApiPathInfo
import com.weldano.tid.domain.util.ApiCallback

/**
 * OTP 값 조회
 */
class RequestGetUserOtp (private val repository: TidRepository) {

    fun invoke(callback: ApiCallback<UserOtpResponse>) {
        repository.requestGet(
            path = ApiPathInfo.GET_USER_OTP.path,
            callback = object : ApiCallback<Map<String,Any>> {
                override fun onResponse(response: Map<String, Any>?) {
                    response?.let{
                        val gson = Gson()
                        val jsonStr = gson.toJson(response)
                        var data: UserOtpResponse? = null
                        try {
                            // If the JSON does not fit the model, the exception is printed and the
                            // caller still gets onResponse, with null data.
                            data = gson.fromJson(jsonStr, UserOtpResponse::class.java)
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
}
