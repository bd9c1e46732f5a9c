package com.weldano.tid.domain.util

import com.app.jni.NEJni

/**
 * API 결과 데이터
 */
data class TidError(
    val errorCode: String?,
    val errorMessage: String?,
) {
    /**
     * Token 유효성만료 오류
     */
    fun isInvalidToken() = errorCode == NEJni.callProcess("")

    /**
     * token disabled됨
     */
    fun isInvalidAccessToken() = errorCode == NEJni.callProcess("")
    
    /**
     * Refresh Token 이 폐기된 오류.
     */
    fun isInvalidRefreshToken() = errorCode == NEJni.callProcess("")

    /**
     * cancel된 경우
     */
    fun isUserCancel() = errorCode == NEJni.callProcess("")

    /**
     * 무시 가능한 에러
     */
    fun isIgnorableError(): Boolean {
        return errorCode == NEJni.callProcess("") || errorCode == NEJni.callProcess("")
    }

    /**
     * Duplicated Request
     */
    fun isDuplicatedRequest() = errorCode == NEJni.callProcess("")

    companion object

    override fun toString(): String {
        return NEJni.callProcess("") + errorCode + NEJni.callProcess("") + errorMessage
    }
}
