/*
 * Sends the device push token to the server. invoke uses the token it is given, or asks the
 * repository for one when it is null. putPushToken then encrypts the token through the repository,
 * wraps it in RequestPushTokenData as JSON and passes that to requestPut. The caller's Unit
 * callback gets repository failures with their code and message unchanged.
 */
package com.weldano.tid.domain.usecase.net.push

import com.google.gson.Gson
import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.usecase.net.ApiPathInfo
import com.weldano.tid.domain.util.ApiCallback

class RequestPutPushToken (private val repository: TidRepository) {

    private fun putPushToken(pushToken: String?, callback: ApiCallback<Unit>) {
        // A null token, or a null result from encryptPushToken, ends up as an empty push_token
        // value.
        val encryptPushToken : String? = if(pushToken == null) "" else repository.encryptPushToken(pushToken)

        Gson().toJson(
            RequestPushTokenData(
                encryptPushToken?: ""
            )
        ).let { body ->
            repository.requestPut(
                path = ApiPathInfo.PUT_PUSH_TOKEN.path,
                body = body,
                callback = object : ApiCallback<Map<String,Any>> {
                    override fun onResponse(response: Map<String, Any>?) {
                        // A null response map calls neither onResponse nor onFailure on the
                        // caller's callback.
                        response?.let { callback.onResponse() }
                    }
                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        callback.onFailure(errorCode, errorMessage)
                    }
                }
            )
        }
    }

    fun invoke(pushToken: String?, callback: ApiCallback<Unit>) {
        if(pushToken != null) {
            putPushToken(pushToken, callback)
        }
        else {
            repository.getPushToken { putPushToken(it, callback) }
        }
    }
}
