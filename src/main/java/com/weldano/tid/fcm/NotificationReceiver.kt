/*
 * Broadcast receiver for push notifications. It reads the pushId and type extras and ignores
 * pushes that have no type. Pushes other than tidAuthQ that carry an id are reported to the server
 * on a BackgroundHttpManager thread. The receiver then routes by type: otpAuth opens MainActivity,
 * and tidAuthQ closes system dialogs below Android 12. myToday and every other type go through
 * MainNavigationUtil, with a callback that posts requireLogin on EventBus.
 */
package com.weldano.tid.fcm

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import logging.core.Logger
import com.weldano.tid.MainActivity
import com.weldano.tid.ui.common.ForegroundManager
import com.weldano.tid.ui.common.LandingType
import com.weldano.tid.ui.common.MainNavigationUtil
import org.greenrobot.eventbus.EventBus

class NotificationReceiver : BroadcastReceiver() {

    companion object {
        const val PUSH_ID = "pushId"
        const val PUSH_TITLE = "pushTitle"
        const val PUSH_COUNT = "badgeCount"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The foreground state decides which flags the otpAuth intent below uses.
        val isForeground = ForegroundManager.getInstance(
            (context.applicationContext as Application)).isForeground()
        Logger.info(">>>>>>>>>>>> NotificationReceiver isForeground:$isForeground")

        // 푸시 아이디와 타입 읽기
        val pushId = intent.getStringExtra(PUSH_ID)
        val type = intent.getStringExtra("type")

        // A missing or empty type stops everything, including the read report to the server.
        if (type == null || type.isEmpty()) {
            return
        }

        // tidAuthQ is matched by either its enum name or its title "tidAuth-Q"; those pushes and
        // pushes without a pushId make no server call.
        if (type != NotificationType.tidAuthQ.name &&
            type != NotificationType.tidAuthQ.title &&
            pushId != null && pushId.isNotEmpty()) {
            BackgroundHttpManager(context, type, pushId = pushId).start()
        }

        if(type == NotificationType.otpAuth.name){
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK

            intent.putExtra("type", "otpAuth")

            if (!isForeground) {
                // This assignment replaces the earlier flags instead of adding to them, so in the
                // background CLEAR_TOP and SINGLE_TOP are dropped and the task is cleared.
                intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            context.startActivity(intent)
        } else if(type == NotificationType.tidAuthQ.name
            || type == NotificationType.tidAuthQ.title){
            // Since Android 12 (S) apps are restricted from sending this broadcast, so it is sent
            // only on older versions.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
                context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            }
        } else if(type == NotificationType.myToday.name) {
            MainNavigationUtil.goToMyToday(context) {
                EventBus.getDefault().post(LandingType.requireLogin)
            }
        } else {
            // Types not matched above, such as badgeCount, readSync or registerToken, land here;
            // pushId and pushTitle may be null.
            val pushTitle = intent.getStringExtra(PUSH_TITLE)
            MainNavigationUtil.goToNotificationDetail(context, pushId, pushTitle){
                EventBus.getDefault().post(LandingType.requireLogin)
            }
        }
    }
}
