/*
 * Returns whatever NEJni.callProcess gives for an empty-string argument.
 */
package com.weldano.tid;

import com.app.jni.NEJni;

public abstract class NativeProcessor {
    public static String provide() {
        return NEJni.callProcess("");
    }
}
