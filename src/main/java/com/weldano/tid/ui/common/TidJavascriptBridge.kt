package com.weldano.tid.ui.common

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import logging.core.Logger
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.weldano.tid.fcm.NotificationType
import com.weldano.tid.ui.home.PointState
import com.weldano.tid.ui.model.DailyMoodEvent
import com.weldano.tid.ui.model.MembershipInfoEvent
import com.weldano.tid.ui.model.NotificationEvent
import com.weldano.tid.ui.model.PointInfoEvent
import com.weldano.tid.ui.model.WebViewEvent
import org.greenrobot.eventbus.EventBus

/**
 * 웹페이지와 Native App 간의 데이터 통신을 위해 자바스크립트로 호출되는 메소드 구현
 *
 */
class TidJavascriptBridge(private val activity: AppCompatActivity, private val webView: WebView) {

    private val gson: Gson = GsonBuilder().serializeNulls().create()

    /**
     * 데일리 무드 설정
     *
     * javascript function call -> setDailyMood(baseYmd, moodType)
     */
    @JavascriptInterface
    fun setDailyMood(baseYmd: String, moodType: Int) {
        // Methods marked @JavascriptInterface run on a WebView background thread, not the main
        // thread; the work here stays limited to logging and posting to EventBus.
        Logger.log("javascript call -> setDailyMood -> baseYmd:" + baseYmd + ", moodType:" + moodType)
        EventBus.getDefault().post(DailyMoodEvent(baseYmd, moodType))
    }

    /**
     * 읽음 처리 동기화
     *
     * javascript function call -> changeNotificationReadState(pushId, state)
     */
    @JavascriptInterface
    fun changeNotificationReadState(pushId: String, state: String) {
        Logger.log("javascript call -> changeNotificationReadState -> pushId:" + pushId + ", state:" + state)
        // Always tagged NotificationType.readSync; pushId and state are forwarded as plain strings
        // without checks.
        EventBus.getDefault().post(NotificationEvent(NotificationType.readSync, pushId, state))
    }

    /**
     * 포인트 정보 요청 (로그인 필요 상태로 전달)
     *
     * javascript function call -> pointInfo(type)
     */
    @JavascriptInterface
    fun pointInfo(type: String) {
        Logger.log("javascript call -> pointInfo -> type:" + type)
        // Always posts PointState.REQUIRED whatever the page sends; only type comes from
        // JavaScript. membershipInfo follows the same rule.
        EventBus.getDefault().post(PointInfoEvent(PointState.REQUIRED, type))
    }

    /**
     * 맴버십 정보 요청 (로그인 필요 상태로 전달)
     *
     * javascript function call -> membershipInfo(type)
     */
    @JavascriptInterface
    fun membershipInfo(type: String) {
        Logger.log("javascript call -> membershipInfo -> type:" + type)
        EventBus.getDefault().post(MembershipInfoEvent(PointState.REQUIRED, type))
    }

    /**
     * 포인트 카드 링크 클릭 시 사용
     *
     * javascript function call -> clickPointLink(type, serviceName, state, linkUrl)
     * @param type : 포인트 카드 타입
     * @param serviceName : 서비스명
     * @param state : 상태값 (PointState 이름)
     * @param linkUrl : 포인트 카드 클릭 시 웹페이지 URL
     */
    @JavascriptInterface
    fun clickPointLink(type: String, serviceName: String, state: String, linkUrl: String) {
        Logger.log("javascript call -> clickPointLink -> type:" + type + ", serviceName:" + serviceName + ", state:" + state + ", linkUrl:" + linkUrl)
        // PointState.valueOf throws IllegalArgumentException when state is not an exact,
        // case-sensitive PointState name, so nothing is posted for an unknown name.
        EventBus.getDefault().post(PointInfoEvent(PointState.valueOf(state), type, serviceName, linkUrl))
    }

    /**
     * 멤버쉽 카드 링크 클릭 시 사용
     *
     * javascript function call -> clickMembershipLink(type, serviceName, state, linkUrl)
     * @param type : 멤버쉽 카드 타입
     * @param serviceName : 서비스명
     * @param state : 상태값 (PointState 이름)
     * @param linkUrl : 멤버쉽 카드 클릭 시 웹페이지 URL
     */
    @JavascriptInterface
    fun clickMembershipLink(type: String, serviceName: String, state: String, linkUrl: String) {
        Logger.log("javascript call -> clickMembershipLink -> type:" + type + ", serviceName:" + serviceName + ", state:" + state + ", linkUrl:" + linkUrl)
        // Same rule as clickPointLink: state must match a PointState name exactly, or valueOf
        // throws before the event is posted.
        EventBus.getDefault().post(MembershipInfoEvent(PointState.valueOf(state), type, serviceName, linkUrl))
    }

    /**
     * 멤버쉽 카드 리스트가 여러 개 일 경우 사용
     *
     * javascript function call -> popupMembershipCardList(type, serviceName, membershipCardInfoList)
     * @param type : 멤버쉽 카드 타입
     * @param serviceName : 서비스명
     * @param membershipCardInfoList : 멤버쉽 카드 리스트 정보
     */
    @JavascriptInterface
    fun popupMembershipCardList(type: String, serviceName: String, membershipCardInfoList: String) {
        Logger.log("javascript call -> popupMembershipCardList -> type:" + type + ", serviceName:" + serviceName + ",  membershipCardInfoList:" + membershipCardInfoList)
        // Posted with PointState.LIST and no link URL; the card list string is forwarded exactly
        // as received, without parsing.
        EventBus.getDefault().post(MembershipInfoEvent(PointState.LIST, type, serviceName, null, null, membershipCardInfoList))
    }

    /**
     * 웹 페이지에서 다른 웹페이지 열 때 사용
     *
     * javascript function call -> popupWebView(menuId, params, title)
     * @param menuId : 메뉴 아이디
     * @param params : 파라미터
     * @param title : 열릴 웹 페이지의 타이틀
     */
    @JavascriptInterface
    fun popupWebView(menuId: String, params: String, title: String) {
        Logger.log("javascript call -> popupWebView -> menuId:" + menuId + ", params:" + params + ", title:" + title)
        // JavaScript picks among the popupWebView overloads by argument count (three, two or one).
        // reload is always false for these events.
        EventBus.getDefault().post(WebViewEvent(reload = false, menuId = menuId, params = params, title = title))
    }

    /**
     * 웹 페이지에서 다른 웹페이지 열 때 사용
     *
     * javascript function call -> popupWebView(menuId, params)
     * @param menuId : 메뉴 아이디
     * @param params : 파라미터
     */
    @JavascriptInterface
    fun popupWebView(menuId: String, params: String) {
        Logger.log("javascript call -> popupWebView -> menuId:" + menuId + ", params:" + params)
        EventBus.getDefault().post(WebViewEvent(reload = false, menuId = menuId, params = params))
    }

    /**
     * 웹 페이지에서 다른 웹페이지 열 때 사용
     *
     * javascript function call -> popupWebView(menuId)
     * @param menuId : 메뉴 아이디
     */
    @JavascriptInterface
    fun popupWebView(menuId: String) {
        Logger.log("javascript call -> popupWebView -> menuId:" + menuId)
        EventBus.getDefault().post(WebViewEvent(reload = false, menuId = menuId))
    }

    /**
     * 웹페이지에서 이미지 첨부 시 사용
     *
     * javascript function call -> showFileChooser()
     */
    @JavascriptInterface
    fun showFileChooser() {
        // Only valid when the bridge belongs to a WebViewActivity; with any other
        // AppCompatActivity the cast below throws ClassCastException.
        Logger.log("javascript call -> showFileChooser")
        (activity as WebViewActivity).showFileChooser()
    }

    /**
     * 웹 뷰 닫기 (호출된 웹페이지를 닫는다)
     *
     * javascript function call -> close()
     */
    @JavascriptInterface
    fun close() {
        Logger.log("javascript call -> close")
        // Finishes the activity directly and posts nothing, while close(reload) only posts a
        // WebViewEvent and never calls finish itself.
        activity.finish()
    }

    /**
     * reload 여부를 이벤트로 전달
     *
     * javascript function call -> close(reload)
     * @param reload : 재갱신 여부
     */
    @JavascriptInterface
    fun close(reload: Boolean) {
        Logger.log("javascript call -> close -> reload:" + reload)
        EventBus.getDefault().post(WebViewEvent(reload = reload))
    }
}
