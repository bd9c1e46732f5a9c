package com.weldano.tid;

// Drawable resource ids.
public abstract class ResourceIds {
    public static int q_noti = 2131165479;
    public static int tid_app_launcher_background = 2131165494;
    public static int tid_noti = 2131165495;
}
