/*
 * Marks a push notification as read with a PUT to a path built from a fixed API prefix, a value
 * from the native NEJni call and the given push id. A non-null reply is serialised back to JSON
 * with Gson and parsed into a NotificationDetailResponse for the caller. A null reply becomes a
 * no-argument failure, and repository errors are forwarded with their code and message.
 */
package com.weldano.tid.domain.usecase.net.notification

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.app.jni.NEJni
import com.weldano.tid.domain.model.http.response.notifications.NotificationDetailResponse
import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.usecase.net.ApiPathInfo
import com.weldano.tid.domain.util.ApiCallback

class RequestPutReadNotifications(
    private val repository: TidRepository
) {
    operator fun invoke(pushId: String, callback: ApiCallback<NotificationDetailResponse>) {
        // The three parts are joined by plain string concatenation, so pushId goes into the path
        // exactly as given, without encoding.
        repository.requestPut(NEJni.callProcess("").let {
            ApiPathInfo.PUT_READ_NOTIFICATIONS.path + it + pushId
        }, callback = object: ApiCallback<Map<String, Any?>>{
            override fun onResponse(response: Map<String, Any?>?) {
                if (response != null) {
                    val gson = Gson()
                    val jsonStr = gson.toJson(response)

                    val notificationDetailResponse: NotificationDetailResponse? = try {
                        gson.fromJson(jsonStr, NotificationDetailResponse::class.java)

                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                    // A parse failure is still reported through onResponse, with null.
                    callback.onResponse(notificationDetailResponse)
                } else {
                    callback.onFailure()
                }
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                callback.onFailure(errorCode, errorMessage)
            }
        })
    }
}
