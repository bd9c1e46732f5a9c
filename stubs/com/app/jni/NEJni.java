// Stand-in for com.app.jni.NEJni, the app's own native string library, which is not in the tree.
// It decodes nothing: every hidden string reads as the argument that the code passes.
package com.app.jni;

public final class NEJni {
    private NEJni() {
    }

    public static String callProcess(String value) {
        return value;
    }
}
