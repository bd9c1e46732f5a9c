/*
 * Keeps the login state, login history, migration flag and an advertising ID in the app's default
 * SharedPreferences behind one process-wide instance. newInstance must run before getInstance,
 * because getInstance reads a lateinit field and throws until that field is set. Typed writes all
 * go through setData, which saves asynchronously with apply. A login history is first stored as a
 * challenge entry and becomes the login history only when setLoginHistory promotes it.
 */
package com.skt.tid.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.skt.tid.constants.LoginType
import com.skt.tid.utils.extension.isNonEmptyString

class PreferenceUtil private constructor(context: Context) {

    private val pref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    companion object {

        private lateinit var dataStorage: PreferenceUtil

        // Returns the existing instance if one was already made, so the context passed on later
        // calls is ignored.
        fun newInstance(context: Context): PreferenceUtil =
            if (::dataStorage.isInitialized) dataStorage else {
                dataStorage = PreferenceUtil(context)
                dataStorage
            }

        fun getInstance(): PreferenceUtil = dataStorage

        private const val PREF_PROVIDER_IS_MIGRATED = "PREF_PROVIDER_IS_MIGRATED"
        private const val PREF_PROVIDER_LOGIN_CHALLENGE_HISTORY =
            "PREF_PROVIDER_LOGIN_CHALLENGE_HISTORY"
        private const val PREF_PROVIDER_LOGIN_HISTORY = "PREF_PROVIDER_LOGIN_HISTORY"
        private const val PREF_PROVIDER_LOGIN_TYPE = "PREF_PROVIDER_LOGIN_TYPE"
        private const val PREF_PROVIDER_LOGIN_TIME = "PREF_PROVIDER_LOGIN_TIME"
        private const val PREF_PROVIDER_ADID = "PREF_PROVIDER_ADID"
        private const val EMPTY_AD_ID = "00000000-0000-0000-0000-000000000000"
    }

    /**
     * Values of any other type, including null, write nothing, so setDeviceId(null) leaves the
     * stored ID unchanged.
     */
    fun setData(key: String?, value: Any?) {
        with(pref.edit()) {
            when (value) {
                is String -> {
                    putString(key, value)
                }

                is Int -> {
                    putInt(key, value)
                }

                is Boolean -> {
                    putBoolean(key, value)
                }

                is Long -> {
                    putLong(key, value)
                }

                is Float -> {
                    putFloat(key, value)
                }
            }
            apply()
        }
    }

    fun getDataToString(key: String?): String? {
        return pref.getString(key, null)
    }

    fun removeKey(key: String) {
        pref.edit().remove(key).apply()
    }

    fun getDeviceId(): String? = getDataToString(PREF_PROVIDER_ADID).let {
        if (it == EMPTY_AD_ID) null else it // Return null if advertisingId is empty
    }

    fun setDeviceId(adid: String?) = setData(PREF_PROVIDER_ADID, adid)

    fun getLoginHistory(): String? = pref.getString(PREF_PROVIDER_LOGIN_HISTORY, null)

    fun setLoginChallengeHistory(history: String) =
        setData(PREF_PROVIDER_LOGIN_CHALLENGE_HISTORY, history)

    // in some case previous history only exist
    // this will remove the previous history and set new login history
    fun setLoginHistory() {
        // Only a non-empty challenge entry is moved, and it is written as the history before it is
        // removed. When the entry is empty, the current history stays.
        getDataToString(PREF_PROVIDER_LOGIN_CHALLENGE_HISTORY).let {
            if (it.isNonEmptyString()) {
                setData(PREF_PROVIDER_LOGIN_HISTORY, it)
                removeKey(PREF_PROVIDER_LOGIN_CHALLENGE_HISTORY)
            }
        }
    }

    fun setLoginState(loginType: LoginType, loginTime: Long) {
        setData(PREF_PROVIDER_LOGIN_TYPE, loginType.type)
        // Type and time are saved by two separate apply calls, so each is a separate edit.
        setData(PREF_PROVIDER_LOGIN_TIME, loginTime)
    }

    /**
     * Reads 0 when no login time has been stored.
     */
    fun getLoginTime(): Long = pref.getLong(PREF_PROVIDER_LOGIN_TIME, 0)

    /**
     * A missing type defaults to LOGOUT before it is passed through LoginType.getType.
     */
    fun getLoginType(): String =
        LoginType.getType(pref.getString(PREF_PROVIDER_LOGIN_TYPE, LoginType.LOGOUT.type)).type

    fun isLogin(): Boolean =
        LoginType.getType(pref.getString(PREF_PROVIDER_LOGIN_TYPE, LoginType.LOGOUT.type)).isLogin()

    fun isMigrated(): Boolean = pref.getBoolean(PREF_PROVIDER_IS_MIGRATED, false)

    fun setMigrated() = setData(PREF_PROVIDER_IS_MIGRATED, true)
}
