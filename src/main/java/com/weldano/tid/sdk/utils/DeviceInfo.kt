/*
 * Holds the device and app details that get reported. At construction it reads the OS name and SDK
 * version from NEJni.callProcess, the manufacturer from Build.MANUFACTURER, and the model and OS
 * version from TidAuthLibExtension. Device ID, key hash, package name and app version stay null
 * until callers set them; DeviceInfoGenerator sets all of these except the key hash. toString
 * joins a subset of the fields into one line, while toJson writes them into a JSON object string.
 */
package com.weldano.tid.sdk.utils

import android.os.Build
import com.app.jni.NEJni
import com.weldano.tid.sdk.TidAuthLibExtension
import org.json.JSONException
import org.json.JSONObject

internal class DeviceInfo() {
    private val osName: String? = NEJni.callProcess("")
    private val manufacturer: String? = Build.MANUFACTURER
    private val modelName: String? = TidAuthLibExtension.modelName
    var deviceID: String? = null
        set
    private val osVersion: String? = TidAuthLibExtension.osVersion
    private val sdkVersion: String? = NEJni.callProcess("")
    private var appKeyHash: String? = null
    private var packageName: String? = null
    private var appVersion: String? = null

    /**
     * Turns both null and "" into "", so the package entry in toJson always has a value.
     */
    private val packageNameOrEmpty: String?
        get() = if (packageName.isNullOrEmpty()) "" else packageName

    fun setAppKeyHash(keyHash: String?) {
        appKeyHash = keyHash
    }

    fun setAppVersion(appVersion: String) {
        this.appVersion = appVersion
    }

    fun setPackageName(packageName: String?) {
        this.packageName = packageName
    }

    /**
     * Leaves out key hash, package name and app version; any null field appears as the text "null"
     * through string concatenation.
     */
    override fun toString(): String {
        return NEJni.callProcess("") + deviceID + NEJni.callProcess("") + manufacturer + NEJni.callProcess("") + modelName +
                NEJni.callProcess("") + osName + NEJni.callProcess("") + osVersion + NEJni.callProcess("") + sdkVersion + NEJni.callProcess("")
    }

    fun toJson(): String? {
        try {
            val `object` =
                JSONObject()
            `object`.put(NEJni.callProcess(""), osName)
            `object`.put(NEJni.callProcess(""), osName)
            `object`.put(NEJni.callProcess(""), deviceID)
            `object`.put(NEJni.callProcess(""), manufacturer)
            `object`.put(NEJni.callProcess(""), modelName)
            `object`.put(NEJni.callProcess(""), osVersion)
            `object`.put(NEJni.callProcess(""), sdkVersion)

            // The key-hash entry is added only when the value is non-null and not blank, so a
            // value made only of whitespace is left out.
            if (appKeyHash != null && !appKeyHash!!.isBlank()) {
                `object`.put(NEJni.callProcess(""), appKeyHash)
            }
            `object`.put(NEJni.callProcess(""), packageNameOrEmpty)
            // When a value such as appVersion or deviceID is null, JSONObject.put removes the key
            // rather than storing a null.
            `object`.put(NEJni.callProcess(""), appVersion)
            return `object`.toString()
        } catch (e: JSONException) {
            // A JSONException from any put gives null rather than a partial JSON string.
            return null
        }
    }

    companion object
}
