/*
 * Returns a new Notification.Builder tied to the given context and notification channel ID,
 * leaving all further setup to the caller.
 */
package com.weldano.tid.fcm;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilderHelper {
    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
