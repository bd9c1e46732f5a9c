/*
 * Wraps NotificationChannel.setShowBadge so a caller can turn the channel's badge on or off.
 */
package com.weldano.tid.fcm;

import android.app.NotificationChannel;

public abstract class NotificationBadgeHelper {
    public static void setChannelBadge(NotificationChannel channel, boolean show) {
        channel.setShowBadge(show);
    }
}
