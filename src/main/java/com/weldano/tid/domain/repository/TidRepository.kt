package com.weldano.tid.domain.repository

import android.content.Context
import com.weldano.tid.domain.model.http.response.app.AppInitMenu
import com.weldano.tid.domain.util.ApiCallback
import com.weldano.tid.domain.util.OsVersion
import com.weldano.tid.domain.util.TidCallback

interface TidRepository {
    /**
     * SDK 초기화
     *
     * @param sdk : SDK
     * @param extSdk : 확장 SDK
     */
    fun initializeSdk(sdk: Any, extSdk: Any)

    /**
     * 변경된 OS 버전 정보 업데이트
     *
     * @param osVersion : OS 버전
     * @param modelName : 모델명
     */
    fun changeOsVersion(osVersion: String, modelName: String)

    /**
     * 변경된 OS 버전 정보 조회
     */
    fun getChangedOsVersion(): OsVersion

    /**
     * 네트워크 연결 상태
     */
    fun hasNetworkConnection(): Boolean

    /**
     * Join API 호출
     *
     * @param callback : TidCallback
     * @param context : Context
     */
    suspend fun requestJoin(callback: TidCallback, context: Context)

    /**
     * Login API 호출
     *
     * @param context : Context
     * @param callback : TidCallback
     * @param authCode : 인증 코드
     */
    suspend fun requestLogin(context: Context, callback: TidCallback, authCode: String?)

    /**
     * Logout API 호출
     *
     * @param callback : TidCallback
     */
    suspend fun requestLogout(callback: TidCallback)

    /**
     * APP2APP API 호출
     *
     * @param url : 요청 URL
     * @param redirectUrl : Redirect URL
     * @param callback : TidCallback
     */
    suspend fun requestAppToApp(url: String, redirectUrl: String, callback: TidCallback)

    /**
     * DIRECTWEB API 호출
     *
     * @param url : 요청 URL
     * @param queries : QUERY(OPTION)
     * @param login : 로그인 여부
     * @param oidc2Api : OIDC2 API 사용 여부
     * @param callback : TidCallback
     */
    suspend fun requestDirectWeb(url: String, queries: Map<String, String>?, login: Boolean, oidc2Api: Boolean, callback: TidCallback)

    /**
     * DIRECTWEB 경로 생성
     *
     * @param path : 요청 API 경로
     * @param queries : QUERY(OPTION)
     * @param login : 로그인 여부
     * @param oidc2Api : OIDC2 API 사용 여부
     */
    fun getDirectWebPath(path: String, queries: Map<String, String>?, login: Boolean, oidc2Api: Boolean): String?

    /**
     * GET API 호출
     *
     * @param path : 요청 API 경로
     * @param queries : QUERY(OPTION)
     * @param callback : ApiCallback
     */
    fun requestGet(path: String, queries: Map<String, String>? = null, callback: ApiCallback<Map<String, Any>>)

    /**
     * POST API 호출
     *
     * @param path : 요청 API 경로
     * @param body : BODY(OPTION)
     * @param queries : QUERY(OPTION)
     * @param callback : ApiCallback
     */
    fun requestPost(path: String, queries: Map<String, String>? = null, body: String? = null, callback: ApiCallback<Map<String, Any>>)

    /**
     * PUT API 호출
     *
     * @param path : 요청 API 경로
     * @param body : BODY(OPTION)
     * @param queries : QUERY(OPTION)
     * @param callback : ApiCallback
     */
    fun requestPut(path: String, queries: Map<String, String>? = null, body: String? = null, callback: ApiCallback<Map<String, Any>>)

    /**
     * DELETE API 호출
     *
     * @param path : 요청 API 경로
     * @param queries : QUERY(OPTION)
     * @param callback : ApiCallback
     */
    fun requestDelete(path: String, queries: Map<String, String>? = null, callback: ApiCallback<Map<String, Any>>)

    /**
     * 자동 로그인 API 호출
     *
     * @param callback : TidCallback
     */
    suspend fun requestAutoLogin(callback: TidCallback)

    /**
     * Access Token 갱신 API 호출
     *
     * @param callback : TidCallback
     */
    fun refreshAccessToken(callback: TidCallback)

    /**
     * Access Token 조회
     */
    fun getAccessToken(): String

    /**
     * Client ID 조회
     */
    fun getClientId(): String?

    /**
     * Device ID 조회
     */
    fun getDeviceId(): String?

    /**
     * 알림 상세 경로 조회
     */
    fun getAlarmDetailPath(): String

    /**
     * PUSH 토큰 조회
     *
     * @param callback : 토큰 수신 콜백
     */
    fun getPushToken(callback: (String?) -> Unit)

    /**
     * PUSH 토큰 암호화
     *
     * @param pushToken : Push 토큰
     * @return Encrypted token
     */
    fun encryptPushToken(pushToken: String): String?

    /**
     * OTP 번호 조회
     *
     * @param encryptedSeed : 암호화된 OTP Seed
     * @return OTP 번호
     */
    fun getOtpNumber(encryptedSeed: String): String?

    /**
     * 서버 환경 및 PATH로 server zone 추출
     *
     * @param partToReplace : 치환 대상 경로
     * @return server zone
     */
    fun getServerZoneByPath(partToReplace: String): String

    /**
     * 서버 환경 설정
     *
     * @param serverEnv : 서버 환경
     */
    fun setServerEnv(serverEnv: String)

    /**
     * PIN CODE 암호 유효성 판별
     *
     * @param inputPassword : 입력된 암호
     * @return 유효성 판별(true or false)
     */
    fun checkPassword(inputPassword: String): Boolean

    /**
     * Permission 가이드 표시 여부
     */
    fun isPermissionGuideShown(): Boolean

    /**
     * Permission 가이드 표시 업데이트
     */
    fun setPermissionGuideShow()

    /**
     * SDK version retrieval
     *
     * @return SDK version name
     */
    fun getSdkVersion(): String

    /**
     * 로그인 상태 업데이트
     *
     * @param accessToken : Access Token
     */
    fun setLoginStatus(accessToken: String)

    /**
     * Alarm Badge 삭제
     */
    fun clearAlarmBadge()

    /**
     * 앱 튜토리얼 표시 완료 저장 함수
     */
    fun setTutorialState()

    /**
     * 앱 튜토리얼 표시 완료 여부 반환 함수
     */
    fun getTutorialState(): Boolean

    /**
     * check login status
     */
    fun isLoggedIn(): Boolean

    /**
     * 팝업 닫힘 여부 확인
     *
     * @param popupSeq : 팝업 순번
     */
    fun checkDismissedPopup(popupSeq: Int): Boolean

    /**
     * 팝업 닫힘 저장
     *
     * @param popupSeq : 팝업 순번
     */
    fun markAsDismissed(popupSeq: Int)

    /**
     * 거절한 업데이트 버전 조회
     */
    fun getRejectedUpdateVersion(): String

    /**
     * 거절한 업데이트 버전 저장
     *
     * @param version : 업데이트 버전
     */
    fun setRejectedUpdateVersion(version: String)

    /**
     * 사이드 메뉴 조회
     */
    fun getSideMenu(): AppInitMenu?

    /**
     * 사이드 메뉴 저장
     *
     * @param menu : 사이드 메뉴
     */
    fun setSideMenu(menu: AppInitMenu)
}
