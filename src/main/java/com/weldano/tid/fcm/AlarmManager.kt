/*
 * Posts push notifications through Android's NotificationManager. sendNotification drops pushes
 * with no message text. It then chooses a notification id and builds the notification through
 * getNotification. On Oreo and later it also creates a channel the first time a type is seen, and
 * finally posts the notification. Q pushes form an ongoing, silent notification with one fixed id.
 * Other pushes get ids derived from their seq and open MainActivity with the push data as extras.
 */
package com.weldano.tid.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.app.jni.NEJni
import com.weldano.tid.MainActivity
import com.weldano.tid.ResourceIds
import com.weldano.tid.fcm.NotificationType
import com.weldano.tid.fcm.util.parseNotiSeqToInt
import com.weldano.tid.sdk.R
import timber.log.Timber
import java.util.Calendar
import kotlin.random.Random

/**
 * Fixed id for Q notifications, so each new Q notification replaces the previous one instead of
 * stacking. sendNotification and getNotification both test for it.
 */
const val NOTIFICATION_Q = 10000
/**
 * Id of the latest non-Q notification, set by sendNotification. It stays -1 until one is posted.
 */
var NOTIFICATION_TID = -1

object AlarmManager {
    private var PUSH_TITLE: String? = null
    private var PUSH_ID: String? = null
    private var PUSH_COUNT: String? = null
    private var FROM: String? = null

    fun sendNotification(context: Context, type: String, pushId: String, title: String?, message: String?, badgeCount: String, seq: String? = null)
    {
        val notificationManager = context.getSystemService(NEJni.callProcess("")) as NotificationManager

        // A null or empty message posts nothing and creates no channel.
        if (message.isNullOrEmpty()) {
            return
        }

        val messageTitle = if (title.isNullOrBlank()) context.getString(R.string.app_name) else title
        val isQNotiFlag = type == NotificationType.tidAuthQ.title
        // Pushes that share a seq map to the same id and replace each other.
        val notiSeqType = if (isQNotiFlag) NOTIFICATION_Q else parseNotiSeqToInt(seq)
        if (!isQNotiFlag) NOTIFICATION_TID = notiSeqType
        Timber.d(NEJni.callProcess("") + notiSeqType)
        val notification = getNotification(context, notiSeqType, type, pushId, message, messageTitle, badgeCount)

        // since Android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(type) == null) {
            // This runs only when no channel with id type exists yet, so the channel keeps the
            // title of the first notification of that type as its name. The Q channel is low
            // importance, with no badge and no sound.
            val channel = if (notiSeqType == NOTIFICATION_Q) {
                NotificationChannel(
                    NotificationType.tidAuthQ.title,
                    messageTitle,
                    NotificationManager.IMPORTANCE_LOW
                ).also {
                    it.setShowBadge(false)
                    it.setSound(null, null)
                }
            } else {
                NotificationChannel(
                    type,
                    messageTitle,
                    NotificationManager.IMPORTANCE_HIGH
                ).also {
                    it.setShowBadge(true)
                }
            }
            notificationManager.createNotificationChannel(channel)
        }

        // Show Notification
        notificationManager.notify(notiSeqType, notification)
    }

    private fun getNotification(context: Context, notiSeqIntType: Int, type_q: String, notiTitle: String, message: String, title: String, badgeCount: String): Notification {
        val pendingIntent: PendingIntent
        val notification: Notification
        // A time-seeded request code gives each PendingIntent its own identity, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification.
        val ran = Random(System.currentTimeMillis()).nextInt()
        Timber.d(NEJni.callProcess("") + message + NEJni.callProcess(""))

        val intent = Intent(context, MainActivity::class.java)
        // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and delivers these extras to
        // it instead of stacking a new instance.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra(NEJni.callProcess(""), type_q)
        intent.putExtra(NEJni.callProcess(""), notiTitle)
        intent.putExtra("pushTitle", title)
        intent.putExtra("badgeCount", badgeCount)

        // From Android 12, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there.
        pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(context, ran, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(context, ran, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)
        }
        // The Q notification is ongoing, is not auto-cancelled and has timestamp 0, so it stays
        // until it is cancelled by id NOTIFICATION_Q.
        if (notiSeqIntType == NOTIFICATION_Q) {
            val builder = NotificationCompat.Builder(context, type_q)
            builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            builder.setContentText(message)
            builder.setContentIntent(pendingIntent)
            builder.setSmallIcon(ResourceIds.q_noti)
            builder.setContentTitle(title)
            builder.setWhen(0)
            builder.setOngoing(true)
            builder.setAutoCancel(false)
            notification = builder.build()
        } else {
            // The channel-id constructor exists only from Oreo. Non-Q notifications close on tap,
            // show on the lock screen and carry the current time.
            val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder(context, type_q)
            } else {
                Notification.Builder(context)
            }
            builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            builder.setContentText(message)
            builder.setContentIntent(pendingIntent)
            builder.setSmallIcon(ResourceIds.tid_noti)
            builder.setContentTitle(title)
            builder.setAutoCancel(true)
            builder.setVisibility(Notification.VISIBILITY_PUBLIC)
            builder.setTicker(context.getString(R.string.app_name))
            builder.setWhen(Calendar.getInstance().timeInMillis)
            notification = builder.build()
        }

        return notification
    }
}
