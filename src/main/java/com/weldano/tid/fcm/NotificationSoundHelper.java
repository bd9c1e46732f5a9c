/*
 * Passes a sound URI and its audio attributes to NotificationChannel.setSound, setting how
 * notifications on that channel play sound.
 */
package com.weldano.tid.fcm;

import android.app.NotificationChannel;
import android.media.AudioAttributes;
import android.net.Uri;

public abstract class NotificationSoundHelper {
    public static void setChannelSound(NotificationChannel channel, Uri sound, AudioAttributes audio) {
        channel.setSound(sound, audio);
    }
}
