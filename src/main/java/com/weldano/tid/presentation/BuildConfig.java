package com.weldano.tid.presentation;

import com.app.jni.NEJni;

public final class BuildConfig {

    public static String BUILD_TYPE = NEJni.callProcess("");

    /**
     * 라이브러리 패키지명
     */

    public static String LIBRARY_PACKAGE_NAME = NEJni.callProcess("");
    /**
     * 디버깅
     */
    public static final boolean DEBUG = false;

}
