/*
 * Fills the shared DeviceInfo. generate replaces it with a fresh object, then sets the package
 * name, a device ID and the app version. The device ID comes from preferences; if that is empty,
 * it falls back to ANDROID_ID and then to a random UUID. A newly made ID is saved back so later
 * runs reuse it. getDeviceInfo lazily creates an empty instance if generate has not run.
 */
package com.skt.tid.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.skt.tid.TidAuthLib
import java.util.UUID

internal object DeviceInfoGenerator {

    private var deviceInfo: DeviceInfo? = null

    /**
     * Replaces the stored DeviceInfo with a new one and returns it
     *
     */
    private fun createDeviceInfo(): DeviceInfo? {
        deviceInfo = DeviceInfo()
        return deviceInfo
    }

    @Synchronized
    @SuppressLint("HardwareIds")
    fun generate(context: Context) {

        val deviceInfo = createDeviceInfo()
        deviceInfo?.setPackageName(context.packageName)

        //Handle deviceID
        var deviceID = PreferenceUtil.getInstance().getDeviceId()

        Debug.d("deviceID", "SAVE deviceID : $deviceID")

        //first run or lost key, should make new key.
        if (deviceID.isNullOrEmpty()) {
            isGenerate = true

            deviceID = Settings.Secure.getString(
                context.contentResolver, Settings.Secure.ANDROID_ID
            )

            deviceID = if (deviceID.isNullOrEmpty()) {
                UUID.randomUUID().toString()
            } else {
                deviceID
            }

            Debug.d("deviceID", "GET deviceID : $deviceID")

            PreferenceUtil.getInstance().setDeviceId(deviceID)

        }

        // This is the instance just made by createDeviceInfo, so the ID and version land on the
        // new object.
        getDeviceInfo()?.run {
            setDeviceID(deviceID)
            // "Unknown" is used when the library reports no app version.
            setAppVersion(TidAuthLib.getInstance().getAppVersion() ?: "Unknown")
        }
    }

    fun getDeviceInfo(): DeviceInfo? {
        if (this.deviceInfo == null) {
            this.deviceInfo = DeviceInfo()
        }
        return this.deviceInfo
    }

    private var isGenerate = false
}
