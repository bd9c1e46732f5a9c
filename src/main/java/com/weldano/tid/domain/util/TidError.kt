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
    val isInvalidToken get() = errorCode == NEJni.callProcess("")

    /**
     * token disabled됨
     */
    val isInvalidAccessToken get() = errorCode == NEJni.callProcess("")
    
    /**
     * Refresh Token 이 폐기된 오류.
     */
    val isInvalidRefreshToken get() = errorCode == NEJni.callProcess("")

    /**
     * cancel된 경우
     */
    val isUserCancel get() = errorCode == NEJni.callProcess("")

    /**
     * 무시 가능한 에러
     */
    val isIgnorableError: Boolean
        get() = errorCode == NEJni.callProcess("") || errorCode == NEJni.callProcess("")

    /**
     * Duplicated Request
     */
    val isDuplicatedRequest get() = errorCode == NEJni.callProcess("")

    override fun toString(): String {
        return NEJni.callProcess("") + errorCode + NEJni.callProcess("") + errorMessage
    }

    companion object
}
