/*
 * Fills a shared DeviceInfo with a lasting device ID, the package name and the app version.
 * generate replaces the cached instance with a new one, then reuses the ID stored in
 * PreferenceUtil. If none is stored, it reads one from Settings.Secure, falls back to a random
 * UUID, and saves the result so later runs keep it. The deviceInfo getter returns the cached
 * instance, and creates an empty one if generate has not run.
 */
package com.weldano.tid.sdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.app.jni.NEJni
import com.weldano.tid.sdk.TidAuthLibExtension
import java.util.UUID

internal object DeviceInfoGenerator {
    private var cachedDeviceInfo: DeviceInfo? = null
    /**
     * Set to true only when generate has to produce a new ID rather than reuse a stored one.
     */
    private var deviceIdGenerated = false

    private fun createDeviceInfo(): DeviceInfo {
        cachedDeviceInfo =
            DeviceInfo()
        return cachedDeviceInfo as DeviceInfo
    }

    @SuppressLint("HardwareIds")
    @Synchronized
    fun generate(context: Context) {
        // Each call discards the previous cached instance, so anything set on it earlier, such as
        // a key hash, is lost.
        val deviceInfo = createDeviceInfo()
        deviceInfo.setPackageName(context.getPackageName())
        var deviceId = PreferenceUtil.getInstance().deviceId
        Debug.d(NEJni.callProcess(""), NEJni.callProcess("") + deviceId)
        if (deviceId == null || deviceId.isEmpty()) {
            deviceIdGenerated = true
            deviceId = Settings.Secure.getString(context.getContentResolver(), NEJni.callProcess(""))
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString()
            }
            Debug.d(NEJni.callProcess(""), NEJni.callProcess("") + deviceId)
            PreferenceUtil.getInstance().deviceId = deviceId
        }
        // The getter returns the instance created above, so info is non-null here.
        val info = DeviceInfoGenerator.deviceInfo
        if (info != null) {
            info.deviceID = deviceId
            var appVersion: String? = TidAuthLibExtension.getInstance().appVersion
            // A missing app version is replaced with text from NEJni.callProcess, because
            // setAppVersion takes a non-null String.
            if (appVersion == null) {
                appVersion = NEJni.callProcess("")
            }
            info.setAppVersion(appVersion)
        }
    }

    val deviceInfo: DeviceInfo?
        get() {
            if (cachedDeviceInfo == null) {
                createDeviceInfo()
            }
            return cachedDeviceInfo
        }
}
