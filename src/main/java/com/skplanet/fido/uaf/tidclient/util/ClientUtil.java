package com.skplanet.fido.uaf.tidclient.util;

import android.content.Context;
import android.text.TextUtils;

import com.skplanet.fido.uaf.tidclient.uafmessage.transport.common.DeviceInfo;

/**
 * Readies the FIDO library's device info for a host app that starts it without RpClient.initialize:
 * the device ID given, or the library's own.
 */
public class ClientUtil {

    public static void init(Context context, String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            DeviceIdHelper.getInstance(context).setDeviceId(deviceId);
        }
        DeviceInfo.initialize(context);
    }
}
