/*
 * Sends analytics events and Crashlytics non-fatal reports. sendClickLog and sendScreenLog put the
 * screen name, and for clicks the event name, into a Bundle and log it through FirebaseAnalytics.
 * sendCrashLog filters by result code, tags Crashlytics with the stored user id, then joins the
 * reason with network, app and session summaries built by the private helpers from PreferenceUtil
 * values. The result is recorded as a TidSilentException wrapping a TidMainException. Most labels
 * and preference keys come from NEJni.callProcess at call time.
 */
package com.weldano.tid.data.repository

import android.content.Context
import android.os.Bundle
import com.app.jni.NEJni
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.weldano.tid.data.exception.TidMainException
import com.weldano.tid.data.exception.TidSilentException
import com.weldano.tid.data.util.PreferenceUtil
import com.weldano.tid.data.util.Utils
import com.weldano.tid.http.CommonResultCode
import com.weldano.tid.domain.repository.FirebaseRepository
import com.weldano.tid.sdk.utils.Debug

/**
 * Firebase 활용하기 위한 레포지토리 구현체
 *
 */

class FirebaseRepositoryImpl(
    private val analytics: FirebaseAnalytics,
    private val crashlytics: FirebaseCrashlytics,
    private val context: Context
) : FirebaseRepository {


    /**
     * Firebase Crashlytics 네트워크 정보
     */
    private fun buildNetworkInfo(context: Context): String {
        // 네트워크 정보
        val networkCapabilities = Utils.getNetworkCapabilities(context)
        val log = StringBuilder()
        // Prefix label, then whatever Utils.getNetworkCapabilities returned, then a newline so
        // that the app section starts on a new line.
        log.append(NEJni.callProcess("")).append(networkCapabilities).append("\n")
        return log.toString()
    }

    /**
     * Firebase Crashlytics
     * Preference 정보 조회
     */
    private fun getPreferenceValue(context: Context, key: String, defaultValue: String = ""): String {
        // Uses PreferenceUtil's static getValue with the passed context and defaultValue, which is
        // an empty string unless the caller supplies one.
        return PreferenceUtil.getValue(context, key, defaultValue)
    }

    /**
     * Firebase Crashlytics
     * 세션정보
     */
    private fun buildSessionInfo(context: Context): String {
        // Four lookups. userId and serviceId are only reported as present or absent, while
        // serverId and currentArenaId are written out as they are when non-empty.
        val userId = getPreferenceValue(context, NEJni.callProcess(""))
        val serviceId = getPreferenceValue(context, NEJni.callProcess(""))
        val serverId = getPreferenceValue(context, NEJni.callProcess(""))
        val currentArenaId = getPreferenceValue(context, NEJni.callProcess(""))

        // Turns a stored string into one of two labels: non-empty gives YES and empty gives NO, so
        // a value such as a single space still counts as YES.
        val booleanToIndicator = { value: String ->
            val YES = NEJni.callProcess("")
            val NO = NEJni.callProcess("")
            if (value.isNotEmpty()) YES else NO
        }

        val userStatus = booleanToIndicator(userId)
        val serviceStatus = booleanToIndicator(serviceId)

        val sessionInfo = StringBuilder()
            .append(NEJni.callProcess("")).append(userStatus)
            .append(NEJni.callProcess("")).append(serviceStatus)
            .apply {
                // Empty server or arena values drop their whole section, so the length of the
                // session text varies; for example, with serverId "7" and no arena id, only the
                // server label and 7 are added.
                if (serverId.isNotEmpty()) append(NEJni.callProcess("")).append(serverId)
                if (currentArenaId.isNotEmpty()) append(NEJni.callProcess("")).append(currentArenaId)
            }
            .toString()

        return sessionInfo
    }


    /**
     * Firebase Crashlytics
     * Application 정보
     */
    private fun buildAppInfo(context: Context): String {
        // These three values are read only to test whether they are present; only their indicators
        // reach the log.
        val gamePin = getPreferenceValue(context, NEJni.callProcess(""))
        val jwtToken = getPreferenceValue(context, NEJni.callProcess(""))
        val kqp = getPreferenceValue(context, NEJni.callProcess(""))

        val booleanToIndicator = { value: String ->
            val YES = NEJni.callProcess("")
            val NO = NEJni.callProcess("")
            if (value.isNotEmpty()) YES else NO
        }

        val gamePinIndicator = booleanToIndicator(gamePin)
        val jwtTokenIndicator = booleanToIndicator(jwtToken)
        val kqpIndicator = booleanToIndicator(kqp)

        // Three label and indicator pairs in a fixed order: game pin, JWT token, kqp.
        return StringBuilder()
            .append(NEJni.callProcess("")).append(gamePinIndicator)
            .append(NEJni.callProcess("")).append(jwtTokenIndicator)
            .append(NEJni.callProcess("")).append(kqpIndicator)
            .toString()
    }

    /**
     * Firebase Crashlytics
     * 유저 아이디 존재여부
     */
    private fun hasUserId(): Boolean {
        val preferenceId = getPreferenceValue(context, NEJni.callProcess(""))

        // Uses the constructor's context, not a passed one; true only when the stored value has at
        // least one character.
        return preferenceId.length > 0
    }


    /**
     * 클릭 이벤트 로그(select_item)
     *
     * @param screenName 화면명
     * @param eventName 클릭 이벤트명
     */
    override fun sendClickLog(screenName: String, eventName: String) {
        // The screen name goes in under two separate keys, then the event name under a third.
        val bundle = Bundle().apply {
            putString(NEJni.callProcess(""), screenName)
            putString(NEJni.callProcess(""), screenName)
            putString(NEJni.callProcess(""), eventName)
        }

        Debug.d(NEJni.callProcess("") + "$eventName, screenName:$screenName")

        // Every click shares the fixed event name select_item and is told apart only by the bundle
        // parameters.
        analytics.logEvent("select_item", bundle)
    }

    /**
     * Crash Log
     */
    override fun sendCrashLog(commonResultCode: CommonResultCode, reason: String, cause: Throwable?) {

        val resultCode = commonResultCode.resultCode.toInt()
        // Only codes from 1 through 999 are reported; for example, 500 passes, while 0, negative
        // values and 1000 or more return before anything is read or sent.
        if (resultCode >= 1000 || resultCode <= 0) {
            return
        }

        // crashlytics 식별 값
        val userId = getPreferenceValue(context, NEJni.callProcess(""))

        // The Crashlytics user id is set only when one is stored, and it is not cleared here when
        // none is stored.
        if (userId.isNotEmpty()) {
            crashlytics.setUserId(userId)
        }

        // 네트워크 정보
        val networkInfo = buildNetworkInfo(context)

        // Application 정보
        val appInfo = buildAppInfo(context)

        // 세션정보
        val sessionInfo = buildSessionInfo(context)

        // A separate present or absent marker from hasUserId, which reads preferences again rather
        // than reusing userId above.
        val userIdMatch = if(hasUserId()) NEJni.callProcess("") else NEJni.callProcess("")

        // Joined in order: reason, network, app, session, then a label and the marker. Only
        // networkInfo adds a newline, so apart from any breaks inside the labels, the app and
        // session sections run together on one line.
        val log = reason + networkInfo + appInfo + sessionInfo + NEJni.callProcess("") + userIdMatch

        // Recorded as a non-fatal. The composed log is the outer message, and TidMainException
        // keeps the result code, the bare reason and the original cause as its cause.
        crashlytics.recordException(TidSilentException(log, TidMainException(commonResultCode, reason, cause)))

        Debug.d("send log:$log")

    }

    /**
     * 화면 이벤트 로그
     */
    override fun sendScreenLog(screenName: String)  {
        // As in sendClickLog, the screen name is stored under two keys.
        val bundle = Bundle().apply {
            putString(NEJni.callProcess(""), screenName)
            putString(NEJni.callProcess(""), screenName)
        }

        Debug.d(NEJni.callProcess("") + screenName)

        // Here the event name itself comes from NEJni.callProcess instead of a literal.
        analytics.logEvent(NEJni.callProcess(""), bundle)
    }

    companion object

}
