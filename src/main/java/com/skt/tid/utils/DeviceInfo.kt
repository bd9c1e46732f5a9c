/*
 * Holds device and app details and serializes them into a JSON string. Manufacturer, model, OS
 * name, OS version and SDK version are set when the object is built, from Build and TidAuthLib.
 * Device ID, key hash, app version and package name stay null until their setters run.
 * DeviceInfoGenerator sets the device ID, app version and package name.
 */
package com.skt.tid.utils

import android.os.Build
import com.skt.tid.TidAuthLib
import com.skt.tid.utils.extension.isNonEmptyString
import org.json.JSONException
import org.json.JSONObject

/**
 * Device and app information, serialized by toJson()
 * 1. Device Information
 *    - O/S
 *    - Version
 *    - Manufacturer
 *    - Model Name
 *    - Device ID
 *
 * 2. App Information
 *    - App ID
 *    - Package Name, Key Hash, App Version
 */
class DeviceInfo {
    /**
     * Public, but neither toJson nor toString writes it.
     */
    var appID: String? = null
    private var deviceID: String? = null
    private var manufacturer: String? = Build.MANUFACTURER
    private var model: String? = TidAuthLib.modelName
    private var os: String? = OS_TYPE
    private var version: String? = TidAuthLib.osVersion
    private var appKeyHash: String? = null
    private var appVersion: String? = null
    private var packageName: String? = null
    /**
     * Default SDK version sent in toJson; setSdkVersion can replace it.
     */
    private var sdk_version: String? = "2.5.1-beta10"

    companion object {
        private const val OS_TYPE = "Android"
    }

    fun getDeviceID(): String? {
        return deviceID
    }

    fun setDeviceID(deviceID: String?) {
        this.deviceID = deviceID
    }

    /**
     * True only once setDeviceID has stored an ID that isNonEmptyString accepts.
     */
    fun isUseAdid(): Boolean {
        return deviceID.isNonEmptyString()
    }

    fun getManufacturer(): String? {
        return manufacturer
    }

    fun setManufacturer(manufacturer: String?) {
        this.manufacturer = manufacturer
    }

    fun getModel(): String? {
        return model
    }

    fun setModel(model: String?) {
        this.model = model
    }

    fun getOs(): String? {
        return os
    }

    fun setOs(os: String?) {
        this.os = os
    }

    fun getVersion(): String? {
        return version
    }

    fun setVersion(version: String?) {
        this.version = version
    }

    fun getSdkVersion(): String? {
        return sdk_version
    }

    fun setSdkVersion(sdk_version: String?) {
        this.sdk_version = sdk_version
    }

    fun getAppKeyHash(): String? {
        return appKeyHash
    }

    fun setAppKeyHash(keyHash: String?) {
        this.appKeyHash = keyHash
    }

    fun setAppVersion(appVersion: String) {
        this.appVersion = appVersion
    }

    fun setPackageName(packageName: String?) {
        this.packageName = packageName
    }

    fun getPackageName(): String? {
        // Returns "" for a null or empty name, so callers never get null despite the nullable
        // type.
        return packageName.takeIf { !it.isNullOrEmpty() } ?: ""
    }

    fun toJson(): String? {
        val result = JSONObject()
        try {
            result.put("os", os)
            // The OS name is written under both the "os" and "platform" keys.
            result.put("platform", os)
            // With org.json, putting a null value removes the key, so unset fields are absent
            // rather than written as null.
            result.put("device_id", deviceID)
            result.put("manufacturer", manufacturer)
            result.put("model", model)
            result.put("version", version)
            result.put("sdk_version", sdk_version)
            // The key hash is included only when it is set and not blank.
            appKeyHash?.run {
                if (isNotBlank()) {
                    result.put("app_key_hash", appKeyHash)
                }
            }
            // Any substring matched by the pattern is replaced by the fixed name; other package
            // names pass through unchanged. The dots in the pattern match any character.
            result.put("package_name", getPackageName()?.replace(Regex("com.tmap.auto.volvoxtmap"),"com.skt.tmap.auto.volvoxtmap.oidc"))
            result.put("app_version", appVersion)
        } catch (e: JSONException) {
            // Any JSONException makes the whole result null instead of partial JSON.
            return null
        }

        return result.toString()
    }

    override fun toString(): String {
        // Leaves out appID, key hash, app version and package name.
        return "DeviceInfo{" +
                "deviceID='" + deviceID + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                ", os='" + os + '\'' +
                ", version='" + version + '\'' +
                ", sdk_version='" + sdk_version + '\'' +
                '}'
    }
}
