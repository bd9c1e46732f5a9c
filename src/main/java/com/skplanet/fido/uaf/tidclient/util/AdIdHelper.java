package com.skplanet.fido.uaf.tidclient.util;

import android.content.Context;

/**
 * The device's advertising ID. No advertising-ID service is part of this build, so there is none to
 * read: getAdId answers null, and the library uses its own device ID (DeviceIdHelper), which
 * requestAdId answers. APP_ID is the asking app's package.
 */
public class AdIdHelper {

    public static String APP_ID;

    public static abstract class AdIdCallback {
        public void onAdIdReceived(String adId) {
        }

        public void onDeviceId(String deviceId) {
        }
    }

    public static void getAdId(Context context, AdIdCallback callback) {
        APP_ID = context.getPackageName();
        callback.onAdIdReceived(null);
    }

    public static void requestAdId(Context context, AdIdCallback callback) {
        APP_ID = context.getPackageName();
        callback.onDeviceId(DeviceIdHelper.getInstance(context).getDeviceId());
    }
}
