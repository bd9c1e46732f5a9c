/*
 * Holds one authentication method for a list display. The constructor copies nine string fields
 * from an Authenticators response, and every field stays null when that response is null. Install
 * state and login state are plain mutable fields left at their defaults for other code to set.
 * LoginState holds a login flag, time and type with logged-out defaults, and both classes override
 * toString for debug output.
 */
package com.skt.tid.view.vo

import com.skt.tid.constants.LoginType
import com.skt.tid.network.response.Authenticators
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 인증 목록 표시를 위한 VO 클래스
 */
class AuthenticatorInfo(authenticator: Authenticators?) {

    /**
     * 인증 결과 return URI
     */
    var returnUri: String? = null

    /**
     * 파라미터 버전
     */
    var version: String? = null

    /**
     * 아이콘 리소스
     */
    var icon: String? = null

    /**
     * Application Type
     */
    var applicationType: String? = null

    /**
     * URI Type
     */
    var uriType: String? = null

    /**
     * 서비스 명칭
     */
    var serviceName: String? = null

    var uri: String? = null

    /**
     * 서비스 앱의 App id
     */
    var appId: String? = null

    var contentProvider: String? = null

    /**
     * 인증 수단 설치 여부
     */
    var isAppInstalled: Boolean = false

    /**
     * 설정된 인증수단 로그인 정보
     */
    var providerLoginState = LoginState()

    /**
     * 현재 인증수단 로그인 상태
     */
    class LoginState {
        // JvmField exposes these as plain Java fields, without getters or setters.
        @JvmField
        var isLoggedIn: Boolean = false

        // toString formats this value as milliseconds since the epoch, so the default 0 prints the
        // epoch start in the device time zone.
        @JvmField
        var loginTime : Long = 0

        @JvmField
        var loginType: String = LoginType.LOGOUT.type

        override fun toString(): String {
            // hh formats the hour on a 12-hour clock (01–12), and the pattern has no AM/PM field;
            // a new formatter is created on each call.
            val sdf: Format = SimpleDateFormat("yyyy.M.d hh:mm:ss", Locale.KOREA)
            return "Login State:$isLoggedIn, Login Time:${sdf.format(loginTime)}[$loginTime]"
        }
    }

    /**
     * isAppInstalled and providerLoginState are never taken from the response and always start at
     * their defaults.
     */
    init {
        authenticator?.let {
            returnUri = it.returnUri
            version = it.version
            icon = it.icon
            applicationType = it.applicationType
            uriType = it.uriType
            serviceName = it.serviceName
            uri = it.uri
            appId = it.appId
            contentProvider = it.contentProvider
        }
    }

    /**
     * 디버깅 출력
     */
    override fun toString(): String {
        // Embeds providerLoginState through its own toString, so the nested login time appears
        // both formatted and raw.
        return ("AuthenticatorInfo(returnUri=$returnUri, version=$version, icon=$icon, applicationType=$applicationType, " +
                "uriType=$uriType, serviceName=$serviceName, uri=$uri, appId=$appId, " +
                "contentProvider=$contentProvider, isAppInstalled=$isAppInstalled, providerLoginState=$providerLoginState" +
                ")")
    }
}
