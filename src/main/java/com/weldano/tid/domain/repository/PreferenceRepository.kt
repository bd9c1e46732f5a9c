package com.weldano.tid.domain.repository

interface PreferenceRepository {
    /**
     * 서버 환경 가져오기
     */
    fun getServerEnv(): String

    /**
     * 서버 환경 설정
     *
     * @param serverEnv : 서버 환경
     */
    fun setServerEnv(serverEnv: String)

    /**
     * 서버 환경 리스트 가져오기
     */
    fun getServerEnvList(): List<String>

    /**
     * 알림 권한 시도 성공 여부
     */
    fun isShownAlarmPermission(): Boolean

    /**
     * 알림 권한 시도 이력 저장
     */
    fun alarmPermissionShown()
}
