/*
 * Handles incoming Firebase Cloud Messaging pushes. onMessageReceived logs the message and reads
 * the push id, type, badge count and seq from the data payload. For messages that carry a
 * notification part, it passes the title and body to sendNotification. sendNotification forwards
 * to AlarmManager.sendNotification only when a stored preference value is non-empty. onNewToken
 * only logs the new token.
 */
package com.weldano.tid.fcm

import com.app.jni.NEJni
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.weldano.tid.data.util.PreferenceUtil
import com.weldano.tid.fcm.util.serializeToMap
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

@AndroidEntryPoint
class TidFirebaseMessagingService : Hilt_TidFirebaseMessagingService() {

    /**
     * A missing preference defaults to an empty string, which counts as not completed and
     * suppresses every notification.
     */
    private fun isAutoLoginCompleted(): Boolean {
        val prefsHelper = PreferenceUtil(this)
        return prefsHelper.getValue(NEJni.callProcess(""), "").isNotEmpty()
    }

    private fun sendNotification(
        type: String,
        pushId: String,
        title: String?,
        messageBody: String?,
        badgeCount: String,
        seq: String?
    ) {
        // 자동로그인 완료시 에만 알림을 줌
        if (isAutoLoginCompleted()) {
            AlarmManager.sendNotification(this, type, pushId, title, messageBody, badgeCount, seq)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d(NEJni.callProcess("") + remoteMessage.from)

        remoteMessage.data.isEmpty()
        Timber.d(NEJni.callProcess("") + remoteMessage.data)

        // init value
        val pushId = remoteMessage.data[NEJni.callProcess("")] ?: ""
        val type = remoteMessage.data[NEJni.callProcess("")] ?: ""
        val badgeCount = remoteMessage.data[NEJni.callProcess("")] ?: NEJni.callProcess("")
        val seq = remoteMessage.data[NEJni.callProcess("")] ?: ""

        remoteMessage.notification?.let {
            Timber.d(NEJni.callProcess("") + it.serializeToMap())
            // An absent type key becomes an empty string and suppresses the notification, while
            // pushId and seq may stay empty.
            if (type.isNotEmpty()) {
                sendNotification(type, pushId, it.title, it.body, badgeCount, seq)
            }

        }
    }

    override fun onNewToken(token: String) {
        // Any exception thrown while logging is caught here, so it cannot escape the service
        // callback.
        runCatching {
            Timber.d(NEJni.callProcess("") + token)
        }
    }
}
