/*
 * Reads a typed Parcelable from a Bundle through the class-checked getParcelable(String, Class)
 * overload.
 */
package com.skt.tid.view.customtab;

import android.os.Bundle;

public abstract class BundleParcelableCompat {
    public static <T> T getParcelableValue(Bundle bundle, String str, Class<T> cls) {
        return bundle.getParcelable(str, cls);
    }
}
