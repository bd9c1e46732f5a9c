/*
 * Wraps the app's default SharedPreferences in one shared instance that stores a device id, login
 * time, login type and login history under keys returned by NEJni.callProcess. newInstance must
 * run with a Context before getInstance is used. Reads go straight to the preferences. Writes and
 * removals go through an editor that is applied asynchronously.
 */
package com.weldano.tid.sdk.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.app.jni.NEJni
import com.skt.tid.constants.LoginType
import com.weldano.tid.sdk.utils.extension.isNotNullAndEmpty

internal class PreferenceUtil private constructor(context: Context) {

    companion object {
        private lateinit var dataStorage: PreferenceUtil

        fun newInstance(context: Context): PreferenceUtil {
            // Only the first call builds the instance. Later calls return that same object
            // whatever Context they pass.
            if (!::dataStorage.isInitialized) {
                dataStorage = PreferenceUtil(context)
            }
            return dataStorage
        }

        /**
         * Throws UninitializedPropertyAccessException if newInstance has not run yet.
         */
        fun getInstance(): PreferenceUtil = dataStorage
    }

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    private fun readString(key: String): String? {
        return preferences.getString(key, null)
    }

    private fun removeValue(key: String) {
        val editor = preferences.edit()
        editor.remove(key)
        editor.apply()
    }

    private fun writeValue(key: String, value: Any?) {
        val editor = preferences.edit()
        // A null value or a type not listed here matches no branch, so apply commits an empty edit
        // and the key keeps its old value.
        when (value) {
            is String -> editor.putString(key, value.toString())
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
        }
        editor.apply()
    }

    /*****************************************************************************************************************************
     * Public
     */
    var deviceId: String?
        get() = readString(NEJni.callProcess("")).let { if (it == NEJni.callProcess("")) null else it }
        set(adid) = writeValue(NEJni.callProcess(""), adid)

    /**
     * Returns 0 when no time has been stored.
     */
    val loginTime: Long
        get() = this.preferences.getLong(NEJni.callProcess(""), 0)

    val loginType: String
        get() {
            // A missing entry defaults to the LOGOUT type string before LoginType.getType maps it.
            return LoginType.getType(
                    this.preferences.getString(NEJni.callProcess(""),
                            LoginType.LOGOUT.type))
                    .type
        }

    /**
     * Copies the value under one key to another key and then removes the old entry. Nothing
     * changes when the old entry is null or empty.
     */
    fun setLoginHistory() {
        val historyKey = NEJni.callProcess("")
        val loginHistory = readString(historyKey)
        if (loginHistory.isNotNullAndEmpty()) {
            writeValue(NEJni.callProcess(""), loginHistory)
            removeValue(historyKey)
        }
    }
}
