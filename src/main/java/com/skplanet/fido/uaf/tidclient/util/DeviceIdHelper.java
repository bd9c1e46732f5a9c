package com.skplanet.fido.uaf.tidclient.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The FIDO library's values kept on the device: its own device ID, the duplication option, the
 * passcode's verifier and how many wrong passcodes were entered since the last right one.
 */
public class DeviceIdHelper {
    private final SharedPreferences preferences;

    private DeviceIdHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("fido_device", Context.MODE_PRIVATE);
    }

    public static DeviceIdHelper getInstance(Context context) {
        return new DeviceIdHelper(context);
    }

    public String getDeviceId() {
        return preferences.getString("deviceId", "");
    }

    public void setDeviceId(String deviceId) {
        preferences.edit().putString("deviceId", deviceId).apply();
    }

    public void setFidoDuplication(boolean enabled) {
        preferences.edit().putBoolean("fidoDuplication", enabled).apply();
    }

    public int getFailureCount() {
        return preferences.getInt("failureCount", 0);
    }

    public void setFailureCount(int count) {
        preferences.edit().putInt("failureCount", count).apply();
    }

    public String getPasscode() {
        return preferences.getString("passcode", null);
    }

    public void setPasscode(String verifier) {
        preferences.edit().putString("passcode", verifier).apply();
    }
}
