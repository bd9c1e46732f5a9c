package com.weldano.tid.sdk;

import com.app.jni.NEJni;

public final class BuildConfig {

    public final static boolean DEBUG = false;
    public static String BUILD_TYPE =NEJni.callProcess("");
    public static String LIBRARY_PACKAGE_NAME =NEJni.callProcess("");
    public static String TID_AUTH_VERSION_CODE =NEJni.callProcess("");
    public static String TID_AUTH_VERSION_NAME =NEJni.callProcess("");
}
