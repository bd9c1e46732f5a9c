/*
 * Wraps two preference stores: the app's default SharedPreferences, read and written in plain form
 * through getString, getData and setData, and a named private preference file wrapped in
 * SecureSharedPreferences, reached through getValue and putValue. The secure accessors build a
 * fresh wrapper on each call and catch every exception, log it and return the caller's default, so
 * callers never see a failure from them. The server environment is stored as an enum name string
 * in the default store. The companion object holds key names and Context-taking copies of the
 * secure accessors.
 */
package com.weldano.tid.data.util

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.app.jni.NEJni
import com.weldano.tid.sdk.utils.Debug

import java.io.IOException
import java.security.GeneralSecurityException

import timber.log.Timber

class PreferenceUtil(private val context: Context) {
    private val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Yields null when the key is absent.
     */
    private fun getString(key: String) = sharedPreferences.getString(key, null)

    fun getServerEnv() = ServerEnv.get(getString(NEJni.callProcess("")))

    fun setServerEnv(env: ServerEnv?) {
        // A null env is written as an empty string rather than removing the key.
        setData(NEJni.callProcess(""), (env?.name ?: "").toString())
    }

    /**
     * Nothing is cached: every secure read or write constructs a new wrapper over the same named
     * file.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    private fun getSecurePreferences(context: Context): SecureSharedPreferences =
        SecureSharedPreferences(context, context.getSharedPreferences(NEJni.callProcess(""), Context.MODE_PRIVATE))

    companion object {
        // Key names are mutable fields, each evaluated once when the companion object is first
        // loaded.
        @JvmField var PREF_ACCESS_TOKEN = NEJni.callProcess("")
        @JvmField var PREF_FCM_TOKEN = NEJni.callProcess("")
        @JvmField var PREF_USER_NAME = NEJni.callProcess("")
        @JvmField var PREF_USER_EMAIL = NEJni.callProcess("")
        @JvmField var PREF_LAST_LOGIN_ID = NEJni.callProcess("")
        @JvmField var PREF_MODEL_NAME = NEJni.callProcess("")
        @JvmField var PREF_OS_VERSION = NEJni.callProcess("")
        @JvmField var PREF_REJECTED_UPDATE_VERSION =
            NEJni.callProcess("")
        @JvmField var PREF_DO_NOT_WATCH_AGAIN = NEJni.callProcess("")
        @JvmField var PREF_SHOWN_ALARM_PERMISSION = NEJni.callProcess("")
        @JvmField var PREF_ALARM_DETAIL_PATH = NEJni.callProcess("")
        @JvmField var PREF_TUTORIAL_STATE = NEJni.callProcess("")
        @JvmField var PREF_PERMISSION = NEJni.callProcess("")
        @JvmField var PREF_SYMMETRIC_KEY = NEJni.callProcess("")
        @JvmField var PREF_OTP_TIMESTEP = NEJni.callProcess("")
        @JvmField var PREF_USER_SEED = NEJni.callProcess("")
        @JvmField var PREF_SESSION_TOKEN = NEJni.callProcess("")
        @JvmField var PREF_OTP_COUNTER = NEJni.callProcess("")

        // Returns every enum constant's name in declaration order.
        fun getServerEnvList(): List<String> = ServerEnv.values().map { it.name }

        // Static copy for callers without an instance; it logs failures through Debug.d instead of
        // Timber and falls back to defValue.
        fun getValue(context: Context, key: String, defValue: String): String {
            var value = defValue
            try {
                value =
                    SecureSharedPreferences(context, context.getSharedPreferences(NEJni.callProcess(""), Context.MODE_PRIVATE)).get(key, defValue)
            } catch (e : Exception) {
                Debug.d(e)
            }

            return value
        }

        fun putValue(context: Context, key: String, value: String) {
            try {
                SecureSharedPreferences(context, context.getSharedPreferences(NEJni.callProcess(""), Context.MODE_PRIVATE)).put(key, value)
            } catch (e : Exception) {
                Debug.d(e)
            }
        }
    }

    fun getValue(key: String, defValue: String): String {
        var value = defValue
        try {
            // The catch also covers exceptions thrown while building the wrapper, not only those
            // from the read.
            value = getSecurePreferences(context).get(key, defValue)
        } catch (e : Exception) {
            Timber.e(e.message.toString())
        }

        return value
    }

    fun putValue(key: String, value: String) {
        try {
            getSecurePreferences(context).put(key, value)
        } catch (e : Exception) {
            Timber.e(e.message.toString())
        }
    }

    fun getData(key: String, defValue: String): String {
        var value = defValue
        try {
            // If the stored value under key is not a String, getString throws ClassCastException,
            // which is caught so defValue is returned.
            value = sharedPreferences.getString(key, defValue) ?: defValue
        } catch (e: Exception) {
            Timber.e(e.message.toString())
        }

        return value
    }

    fun setData(key: String?, value: Any?) {
        val editor = sharedPreferences.edit()

        // Only String, Int, Boolean, Long and Float values are written; any other type, including
        // null, applies an editor with no changes.
        when (value) {
            is String -> {
                editor.putString(key, value)
            }
            is Int -> {
                editor.putInt(key, value)
            }
            is Boolean -> {
                editor.putBoolean(key, value)
            }
            is Long -> {
                editor.putLong(key, value)
            }
            is Float -> {
                editor.putFloat(key, value)
            }
        }

        // apply updates memory at once and writes to disk asynchronously, reporting no result.
        editor.apply()
    }
}
