/*
 * Defines the closed set of main-screen user actions as cases of one sealed type, so a `when` over
 * MainEvent can be checked for exhaustiveness. Most cases carry what their handler needs, such as
 * a Context, a route, a clicked menu or a tutorial state, and report themselves as click events
 * through EventInfo. Two data classes instead bundle callback lambdas for buttons and tabs.
 */
package com.weldano.tid.presentation.feature.main.event

import android.content.Context
import com.weldano.tid.domain.model.http.response.app.AppInitMenus
import com.weldano.tid.presentation.feature.common.model.EventInfo

sealed class MainEvent : EventInfo {
    class RequestLogin(val context: Context): MainEvent() {
        override fun isClickEvent(): Boolean = true
    }
    class RequestLogout(val context: Context): MainEvent() {
        override fun isClickEvent(): Boolean = true
    }
    class LogoutConfirm(val context: Context): MainEvent() {
        override fun isClickEvent(): Boolean = true
    }
    class RequestJoin(val context: Context): MainEvent() {
        override fun isClickEvent(): Boolean = true
    }
    /**
     * Declared as an object because it carries no data, so one shared instance serves every
     * menu-open request.
     */
    object RequestMenuOpen: MainEvent() {
        override fun isClickEvent(): Boolean = true
    }
    class RequestMoveToAlarm(val context: Context): MainEvent() {
        override fun isClickEvent(): Boolean = true
    }
    /**
     * Carries the tapped AppInitMenus entry alongside the Context so the handler knows which
     * menu's link to follow.
     */
    class RequestMoveToLink(val clickedMenu: AppInitMenus, val context: Context): MainEvent() {
        override fun isClickEvent(): Boolean = true
    }
    class RequestMoveToScreen(val route: String): MainEvent() {
        override fun isClickEvent(): Boolean = true
    }
    object VersionInfoClicked: MainEvent() {
        override fun isClickEvent(): Boolean = true
    }
    class NextTutorial(val state: TutorialState): MainEvent() {
        override fun isClickEvent(): Boolean = true
    }
    class PopupCloseClicked(val doNotWatchAgain: Boolean): MainEvent() {
        override fun isClickEvent(): Boolean = true
    }
    class PopupContentsClicked(val context: Context): MainEvent() {
        override fun isClickEvent(): Boolean = true
    }
    /**
     * Unlike the cases above, it does not override isClickEvent, so it gets whatever EventInfo
     * provides.
     */
    object SetScrollBarInvisible: MainEvent()

    /**
     * Every callback defaults to an empty lambda, so a caller sets only the ones it handles and
     * the rest do nothing.
     */
    data class OnClicked(
        val loginClicked: () -> Unit = {}, // 로그인 클릭이벤트
        val logoutClicked: () -> Unit = {}, // 로그아웃 클릭이벤트
        val joinClicked: () -> Unit = {}, // 가입하기 클릭이벤트
        val menuClicked: () -> Unit = {}, // 전체메뉴 이동 클릭이벤트
        val alarmClicked: () -> Unit = {}, // 알람리스트 이동 클릭이벤트
        val menuLinkClicked: (AppInitMenus) -> Unit = {}, // 메뉴별 이동이벤트
        val versionInfoClicked: () -> Unit = {}, // 버전정보 클릭
        val tutorialNextClicked: () -> Unit = {}, // 튜토리얼 다음 클릭
        val tutorialCloseClicked: () -> Unit = {}, // 튜토리얼 닫기 클릭
        val setScrollBarInvisible: () -> Unit = {}, //스크롤바 비활성화
    )

    /**
     * Uses the same no-op defaults as OnClicked for the three tab callbacks.
     */
    data class TabClicked(
        val homeClicked: () -> Unit = {}, // 홈 버튼 탭 클릭
        val qrCodeClicked: () -> Unit = {}, // QR코드 버튼 탭 클릭
        val otpNumberClicked: () -> Unit = {} // OTP번호 버튼 탭 클릭
    )
}
