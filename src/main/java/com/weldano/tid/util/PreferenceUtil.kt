package com.weldano.tid.util

import android.content.Context
import logging.core.Logger

/**
 * Every value goes through SecureSharedPreferences over a single private preference file.
 */
object PreferenceUtil {

    /**
     * Renaming this file leaves all existing stored values unreachable.
     */
    private const val PREF_NAME = "com.weldano.tid.pref"

    const val PREF_LOCAL_AUTO_LOGIN = "PREF_LOCAL_AUTO_LOGIN"                  // [Data] Local 자동 로그인 ID(UID)
    const val PREF_LAST_LOGIN_ID = "PREF_LAST_LOGIN_ID"                        // [Data] 마지막 로그인 성공 ID(UID)
    const val PREF_SESSION_TOKEN = "PREF_SESSION_TOKEN"                        // [Data] 세션 토큰
    const val PREF_USER_EMAIL = "PREF_USER_EMAIL"                              // [Data] 사용자 이메일
    const val PREF_USER_NAME = "PREF_USER_NAME"                                // [Data] 사용자 이름
    const val PREF_OTP_COUNTER = "PREF_OTP_COUNTER"                            // [Data] OTP 카운터
    const val PREF_OTP_TIMESTEP = "PREF_OTP_TIMESTEP"                          // [Data] OTP Time-Step 디폴트 값
    const val PREF_USER_SEED = "PREF_USER_SEED"                                // [Data] 사용자 seed
    const val PREF_PERMISSION = "PREF_PERMISSION"                              // [Data] 민감 권한 제어 여부
    const val PREF_FCM_TOKEN = "PREF_FCM_TOKEN"                                // [Data] FCM 디바이스 토큰
    const val PREF_MIGRATION_ALARM = "PREF_MIGRATION_ALARM"                    // [Data] Migration Alarm
    const val PREF_Q_POPUP = "PREF_Q_POPUP"                                    // [Data] Q-popup 보여줄지 여부
    const val PREF_CHANNEL_LIST = "PREF_CHANNEL_LIST"                          // [Data] Channel list
    const val PREF_RSA_KID = "PREF_RSA_KID"
    const val PREF_RSA_EXPONENT = "PREF_RSA_EXPONENT"
    const val PREF_RSA_MODULUS = "PREF_RSA_MODULUS"
    const val PREF_SYMMETRIC_KEY = "PREF_SYMMETRIC_KEY"                        // [Data] 대칭키
    const val PREF_WEB_BRIDGE_URL = "PREF_WEB_BRIDGE_URL"                      // [Data] 웹 브릿지 조회 url

    // -----------------------------------------------

    /**
     * Data Set SharedPreference
     */
    fun putValue(context: Context, key: String, value: String) {
        // Failures are only logged. The caller gets no sign that the value was not stored.
        try {
            val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val securePref = SecureSharedPreferences(context, pref)
            securePref.put(key, value)
        } catch (exception: java.lang.Exception) {
            Logger.error(exception)
        }
    }

    /**
     * Data Get SharedPreference
     */
    fun getValue(context: Context, key: String, defValue: String): String {
        // Returns defValue when reading throws, the same as for a missing key.
        var returnValue = defValue
        try {
            val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val securePref = SecureSharedPreferences(context, pref)
            returnValue = securePref.get(key, defValue)
        } catch (exception: java.lang.Exception) {
            Logger.error(exception)
        }
        return returnValue
    }

    /**
     * SharedPreference Clear All
     */
    fun clearAll(context: Context) {
        try {
            // Clears the raw file without going through SecureSharedPreferences. commit() is
            // synchronous, so every key, including tokens and keys, is gone when this returns.
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit()
        } catch (exception: java.lang.Exception) {
            Logger.error(exception)
        }
    }

}
