/*
 * Tracks the available server environments and the selected one, with equality checks on the
 * selection and a text form.
 */
package com.weldano.tid.presentation.feature.common.model

import com.app.jni.NEJni

/**
 * @property serverEnvList : 전체 서버 환경 목록
 * @property currentServerEnv : 현재 선택된 서버 환경
 */
data class ServerEnvState (
    val serverEnvList: List<String>? = null,
    val  currentServerEnv: String? = null,
    ) {

    /**
     * Each check calls NEJni.callProcess every time and compares by string equality, not against
     * the companion constants.
     */
    fun isDev() = currentServerEnv == NEJni.callProcess("")
    fun isQa() = currentServerEnv == NEJni.callProcess("")
    fun isStg() = currentServerEnv == NEJni.callProcess("")
    fun isProd() = currentServerEnv == NEJni.callProcess("")

    override fun toString(): String {
        return NEJni.callProcess("") +
                serverEnvList +
                NEJni.callProcess("") +
                currentServerEnv +
                NEJni.callProcess("")
    }

    /**
     * These lateinit fields start unset, so reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var SERVER_ENV_DEV : String
        lateinit var SERVER_ENV_QA : String
        lateinit var SERVER_ENV_STG : String
        lateinit var SERVER_ENV_PROD : String
    }
}
