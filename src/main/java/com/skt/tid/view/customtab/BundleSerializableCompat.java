package com.skt.tid.view.customtab;

import android.os.Bundle;

import java.io.Serializable;

public abstract class BundleSerializableCompat {
    public static Serializable getSerializableValue(Bundle bundle, String str, Class cls) {
        return bundle.getSerializable(str, cls);
    }
}
