/*
 * Worker thread with its own Looper that sends one push-related request through
 * HttpRequestManager. run prepares the looper, builds RequestParams from the push token and the
 * session info, and posts a request chosen by type to a Handler. It then blocks in Looper.loop
 * until either callback calls quitSafely, which lets the thread finish. Only a readNotification
 * response with code 0 leads to anything further: a badge-count NotificationEvent is posted on
 * EventBus. Failures and other responses are dropped.
 */
package com.weldano.tid.fcm

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.weldano.tid.http.CommonResultCode
import com.weldano.tid.http.HttpRequestManager
import com.weldano.tid.http.model.ClientInfo
import com.weldano.tid.http.model.NotificationInfo
import com.weldano.tid.http.model.RequestParams
import com.weldano.tid.http.model.RequestResult
import com.weldano.tid.login.RequestType
import com.weldano.tid.ui.model.NextTask
import com.weldano.tid.ui.model.NotificationEvent
import com.weldano.tid.util.GSONConverter
import com.weldano.tid.util.Utils
import org.greenrobot.eventbus.EventBus

class BackgroundHttpManager(val context: Context, val type: String, var token: String? = null, var pushId: String? = null
) : Thread() {

    override fun run() {
        // Must come before Handler() is created, because the no-argument Handler binds to the
        // current thread's Looper and throws if the thread has none.
        Looper.prepare()

        val mHandler = Handler()
        val mLooper = Looper.myLooper()
        val clientInfo = ClientInfo(pushToken = token)
        val requestParams = RequestParams(null, clientInfo)
        requestParams.sessionInfo = Utils.getSessionInfo(context)

        val requestManager = HttpRequestManager(
            context, object : HttpRequestManager.HttpRequestCallback {
                override fun onSuccess(responseBody: String, url: String, nextTask: NextTask?) {
                    // Stops the loop that keeps this thread alive; quitSafely still lets messages
                    // already queued run before Looper.loop returns.
                    mLooper?.quitSafely()
                    // If the body cannot be parsed into a RequestResult, the method returns
                    // without posting anything.
                    val result =
                        GSONConverter.parse(responseBody, RequestResult::class.java) as RequestResult?
                            ?: return

                    // 정상응답인 경우만 반응하자
                    if (result.code == 0){
                        // Passes only when the callback's url argument equals the
                        // REQ_READ_NOTIFICATION enum name.
                        if(url == RequestType.REQ_READ_NOTIFICATION.name){
                            // 응답에 포함된 badge count 전달하기
                            val badgeCount = result.notificationInfo?.badgeCount ?: 0
                            EventBus.getDefault().post(NotificationEvent(NotificationType.badgeCount, badgeCount = badgeCount))
                        }
                    }
                }

                override fun onFail(failCode: CommonResultCode, url: String, nextTask: NextTask?) {
                    mLooper?.quitSafely()
                }
            })

        // Posted instead of called directly, so the request is issued once Looper.loop below
        // starts processing the queue.
        mHandler.post {
            when(type) {
                // Sends the token given to the constructor; pushId is not attached in this branch.
                NotificationType.registerToken.name -> {
                    requestManager.doRequest(requestParams,
                        "app/v1/putPushToken", null, RequestType.REQ_PUSH_TOKEN, false)
                }
                NotificationType.myToday.name, NotificationType.otpAuth.name  -> {
                    // myToday and otpAuth read the session info again just before sending, while
                    // the else branch keeps the value set when the params were built.
                    requestParams.sessionInfo = Utils.getSessionInfo(context)
                    requestParams.notificationInfo = NotificationInfo(pushId)
                    requestManager.doRequest(requestParams,
                        "app/v1/readNotification", null, RequestType.REQ_READ_NOTIFICATION, false)
                }
                else -> {
                    requestParams.notificationInfo = NotificationInfo(pushId)
                    requestManager.doRequest(requestParams,
                        "app/v1/readNotification", null, RequestType.REQ_READ_NOTIFICATION, false)
                }
            }
        }

        // Blocks here until one of the callbacks calls quitSafely.
        Looper.loop()
    }
}
