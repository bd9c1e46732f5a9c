/*
 * Reads a typed Serializable from a Bundle through the class-checked getSerializable(String,
 * Class) overload.
 */
package com.skt.tid.view.customtab;

import android.os.Bundle;

import java.io.Serializable;

public abstract class BundleSerializableCompat {
    public static <T extends Serializable> T getSerializableValue(Bundle bundle, String str, Class<T> cls) {
        return bundle.getSerializable(str, cls);
    }
}
