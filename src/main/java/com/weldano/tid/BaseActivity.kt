package com.weldano.tid

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.weldano.tid.fcm.NOTIFICATION_Q
import com.weldano.tid.fcm.NotificationType
import com.weldano.tid.http.CommonResultCode
import com.weldano.tid.http.HttpRequestManager
import com.weldano.tid.http.model.ClientInfo
import com.weldano.tid.http.model.RequestParams
import com.weldano.tid.login.RequestType
import com.weldano.tid.login.TidLoginHandler
import com.weldano.tid.ui.model.NextTask
import com.weldano.tid.util.Utils

/**
 * Base of the older screens: their requests to the app's server (answered in onRequestSuccess and
 * onRequestFail under the request's name), their login state, error alerts and notifications.
 */
abstract class BaseActivity : AppCompatActivity(), HttpRequestManager.HttpRequestCallback {

    val handleTidLogin: TidLoginHandler by lazy { TidLoginHandler(this) }

    /**
     * This screen's state value, sent with its client-secret requests and handed on as the nonce.
     */
    val reqState: String = Utils.getReqRandom()

    abstract fun onRequestSuccess(result: String, requestTag: String, nextTask: NextTask?)

    abstract fun onRequestFail(fail: CommonResultCode, requestTag: String, nextTask: NextTask?)

    override fun onSuccess(result: String, tag: String, nextTask: NextTask?) = onRequestSuccess(result, tag, nextTask)

    override fun onFail(fail: CommonResultCode, tag: String, nextTask: NextTask?) = onRequestFail(fail, tag, nextTask)

    fun buildRequestParams(requestType: RequestType): RequestParams =
        RequestParams(clientInfo = ClientInfo(state = reqState))

    /**
     * Sends the request to its path on the app's server; the progress bar shows while it runs.
     */
    fun doRequest(params: RequestParams, progressBar: View?, requestType: RequestType) {
        val path = when (requestType) {
            RequestType.REQ_CONFIG -> HttpRequestManager.appConfiguration
            RequestType.REQ_COMPANY -> HttpRequestManager.applicationInfo
            else -> HttpRequestManager.appClientSecret
        }
        HttpRequestManager(this, this).doRequest(params, path, progressBar, requestType, false)
    }

    fun showErrorMessage(message: String?) {
        Utils.showAlertDialog(this, message ?: CommonResultCode.COMMON_ERROR_UNKNOWN.resultMessage)
    }

    /**
     * The server refused the login (212, 213): the screen closes and hands the code back to its caller.
     */
    fun loginResultFail(resultCode: Int) {
        setResult(Activity.RESULT_OK, Intent().putExtra("REQ_TYPE", resultCode))
        finish()
    }

    fun clearAllNotification() {
        NotificationManagerCompat.from(this).cancelAll()
    }

    /**
     * The quiet ongoing notification of the OTP (channel tidAuth-Q, the id AlarmManager keeps for it).
     */
    fun createQNotification() {
        val channel = NotificationType.tidAuthQ.title
        val manager = NotificationManagerCompat.from(this)
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(channel, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(getString(R.string.menu_otp)).setShowBadge(false).setSound(null, null).build()
        )
        val notification = NotificationCompat.Builder(this, channel).setSmallIcon(ResourceIds.q_noti)
            .setContentTitle(getString(R.string.menu_otp)).setOngoing(true).setAutoCancel(false).build()
        if (manager.areNotificationsEnabled()) manager.notify(NOTIFICATION_Q, notification)
    }

    companion object {
        /**
         * The kind of device the app runs on: "P", a phone.
         */
        @JvmStatic
        fun getDeviceType(): String = "P"
    }
}
