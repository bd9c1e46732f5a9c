package com.weldano.tid.data;

public final class R {
    public static final class string {
        public static int default_notification_channel_id = 2131820631;
    }
}
