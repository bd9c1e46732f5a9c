package com.skt.tid.view.customtab;

import android.os.Bundle;

public abstract class BundleParcelableCompat {
    public static Object getParcelableValue(Bundle bundle, String str, Class cls) {
        return bundle.getParcelable(str, cls);
    }
}
