package com.weldano.tid.domain.repository

import com.weldano.tid.http.CommonResultCode

interface FirebaseRepository {
    /**
     * Send Firebase screen name log
     *
     * @param screenName : 화면 이름
     */
    fun sendScreenLog(screenName: String)

    /**
     * Send Firebase click log
     *
     * @param screenName : 화면 이름
     * @param eventName : 이벤트 이름
     */
    fun sendClickLog(screenName: String, eventName: String)

    /**
     * Send Firebase crash log
     *
     * @param commonResultCode : 에러 코드
     * @param reason : 에러 사유
     * @param cause : 원인 예외(OPTION)
     */
    fun sendCrashLog(commonResultCode: CommonResultCode, reason: String, cause: Throwable? = null)
}
