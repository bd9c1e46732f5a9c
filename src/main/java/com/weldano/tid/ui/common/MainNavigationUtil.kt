/*
 * Builds and launches navigation intents, mostly to WebViewActivity pages reached through a web
 * bridge URL kept in preferences. Most entry points go through getWebViewIntent. It checks stored
 * login state with isAutoLoginCompleted, builds a query string from getParams or getLoginParams
 * plus a requestId and optional webParams, and returns null when the page cannot open. Callers
 * then either start the intent or run a fallback: a caller-supplied lambda or
 * MainActivity.onLoginClicked. No state is kept between calls; each call reads PreferenceUtil
 * again, so login changes take effect on the next navigation.
 */
package com.weldano.tid.ui.common

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.weldano.tid.MainActivity
import com.weldano.tid.R
import com.weldano.tid.login.RequestType
import com.weldano.tid.ui.home.NotificationListActivity
import com.weldano.tid.ui.otp.OTPActivity
import com.weldano.tid.util.PreferenceUtil
import com.weldano.tid.util.Utils
import com.weldano.tid.util.setSafeOnClickListener
import java.net.URLEncoder

object MainNavigationUtil {

    private fun goToMain(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }


    /**
     * Opens the myToday page only when the stored login is complete and the bridge URL is set.
     * Otherwise it runs function, leaving the caller to decide how to react.
     */
    fun goToMyToday(context: Context, function: () -> Unit) {
        val targetIntent = getWebViewIntent(
            context,
            isLoginRequired = true,
            requestId = LandingType.myToday.name,
            title = LandingType.myToday.title
        )

        if (targetIntent != null) {
            // NEW_TASK lets this launch from a non-Activity context; without it Android refuses to
            // start an activity from such a context.
            targetIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(targetIntent)
        } else {
            function()
        }
    }


    /**
     * Builds the myToday URL by hand instead of using getWebViewIntent, and sends the sessionToken
     * passed in rather than relying on getLoginParams. It returns silently with no fallback when
     * sessionToken is an empty string, the stored login is incomplete, or the bridge URL is empty.
     * A null sessionToken passes the first check and is handed to Utils as is.
     */
    fun goToMyTodayFromMain(context: Context, sessionToken: String?) {
        if (sessionToken != null && sessionToken.isEmpty()) return
        if (!isAutoLoginCompleted(context)) return

        val webBridgeUrl =
            PreferenceUtil.getValue(context, "PREF_WEB_BRIDGE_URL", "")
        if (webBridgeUrl.isEmpty()) return

        val clientId = "YOUR_CLIENT_ID"
        val androidId = Utils.getAndroidId(context)

        // Parameter order here is clientId, deviceId, requestId, sessionToken, whereas
        // getWebViewIntent puts sessionToken before requestId. Example: bridge B and device D give
        // B?clientId=…&deviceId=D&requestId=myToday&sessionToken=T, with T being the token
        // returned by Utils.
        val url = "${webBridgeUrl}?clientId=${clientId}&deviceId=${androidId}"
        val param = "&requestId=${LandingType.myToday.name}&sessionToken=${Utils.getEncryptTokenWithTimestamp(context, sessionToken)}"
        val intent = Intent(context, WebViewActivity::class.java).apply {
            putExtra("target_url", url + param)
            putExtra("target_title", LandingType.myToday.title)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }


    /**
     * Returns the same intent as goToMyToday but sets no flags and does not start it, so the
     * caller chooses how to launch it. It returns null under the same conditions.
     */
    fun getMyTodayIntent(context: Context): Intent? {
        return getWebViewIntent(
            context,
            isLoginRequired = true,
            requestId = LandingType.myToday.name,
            title = LandingType.myToday.title
        )
    }

    /**
     * Behaves exactly like goToMyToday, including the NEW_TASK flag and the fallback when the
     * intent is null.
     */
    fun goToMyTodayFromNoti(context: Context, function: () -> Unit) {
        val targetIntent = getWebViewIntent(
            context,
            isLoginRequired = true,
            requestId = LandingType.myToday.name,
            title = LandingType.myToday.title
        )

        if (targetIntent != null) {
            targetIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(targetIntent)
        } else {
            function()
        }
    }

    /**
     * OTPActivity opens only with a complete stored login. No NEW_TASK flag is set, so context
     * must be one that can start activities without it.
     */
    fun goToOTP(context: Context, function: () -> Unit) {
        if (isAutoLoginCompleted(context)) {
            val intent = Intent(context, OTPActivity::class.java)
            context.startActivity(intent)
        } else {
            function()
        }
    }

    /**
     * Event page needs no login, so the intent is null only when the bridge URL is empty, and then
     * the call does nothing.
     */
    fun goToEvent(context: Context) {
        getWebViewIntent(
            context,
            isLoginRequired = false,
            requestId = LandingType.event.name,
            title = LandingType.event.title
        )?.let {
            context.startActivity(it)
        }
    }

    /**
     * On a null intent, context is cast to MainActivity to show login, so callers must pass a
     * MainActivity. Null also comes from an empty bridge URL, so the login prompt can appear even
     * for a logged-in user.
     */
    fun goToInUseService(context: Context) {
        getWebViewIntent(
            context,
            isLoginRequired = true,
            requestId = LandingType.myServiceUsing.name,
            title = LandingType.myServiceUsing.title
        )?.let {
            context.startActivity(it)
        } ?: (context as MainActivity).onLoginClicked()
    }

    /**
     * "anchor=point" is URL-encoded to anchor%3Dpoint and sent as a single webParams value on the
     * myService page.
     */
    fun goToPointMembership(context: Context) {
        getWebViewIntent(
            context,
            isLoginRequired = true,
            requestId = LandingType.myService.name,
            title = LandingType.myService.title,
            webParams = "anchor=point"
        )?.let {
            context.startActivity(it)
        } ?: (context as MainActivity).onLoginClicked()
    }

    fun goToAvailService(context: Context) {
        getWebViewIntent(
            context,
            isLoginRequired = false,
            requestId = LandingType.tidServiceList.name,
            title = LandingType.tidServiceList.title
        )?.let {
            context.startActivity(it)
        }
    }

    /**
     * Same myService page as goToPointMembership but without webParams. It has the same
     * MainActivity cast on the null path.
     */
    fun goToMyService(context: Context) {
        getWebViewIntent(
            context,
            isLoginRequired = true,
            requestId = LandingType.myService.name,
            title = LandingType.myService.title
        )?.let {
            context.startActivity(it)
        } ?: (context as MainActivity).onLoginClicked()
    }

    /**
     * Like goToMyService, but the fallback comes from the caller and no NEW_TASK flag is set, so
     * context must be able to start activities directly.
     */
    fun goToMyServiceFromBanner(context: Context, function: () -> Unit) {
        val targetIntent = getWebViewIntent(
            context,
            isLoginRequired = true,
            requestId = LandingType.myService.name,
            title = LandingType.myService.title
        )

        if (targetIntent != null) {
            context.startActivity(targetIntent)
        } else {
            function()
        }
    }

    /**
     * Opens the native notification list, not a web page; gated only by the stored login check.
     */
    fun goToNotification(context: Context, function: () -> Unit) {
        if (isAutoLoginCompleted(context)) {
            val targetIntent = Intent(context, NotificationListActivity::class.java)
            context.startActivity(targetIntent)
        } else {
            function()
        }
    }

    /**
     * A null pushId makes the call a no-op: neither the intent nor function runs.
     */
    fun goToNotificationDetail(context: Context, pushId: String?, title: String? = "", function: () -> Unit) {
        pushId?.let {
                val targetIntent = goToNotificationDetailIntent(context, pushId, title)
                if (targetIntent != null) {
                    targetIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(targetIntent)
                } else {
                    function()
                }
        }
    }

    /**
     * A null or empty title falls back to the notification landing title. Example: pushId "42"
     * with title null gives webParams "pushId=42", sent as pushId%3D42 with the default
     * notification title.
     */
    fun goToNotificationDetailIntent(context: Context, pushId: String, title: String? = ""): Intent? {
        val finalTitle = if (title.isNullOrEmpty()) LandingType.notification.title else title
        val webParam = "pushId=$pushId"

        return getWebViewIntent(
            context,
            isLoginRequired = true,
            requestId = LandingType.notification.name,
            title = finalTitle,
            webParams = webParam
        )
    }

    /**
     * root must contain all eleven menu rows. Each click handler hides the menu first, so the menu
     * is closed before the new screen or the login prompt appears.
     */
    fun onMenuItemEvent(activity: MainActivity, root: View) {
        val btnGoToSecurityConfig = root.findViewById<RelativeLayout>(R.id.goToSecurityConfig)
        val btnGoToSecurityDevice = root.findViewById<RelativeLayout>(R.id.goToSecurityDevice)
        val btnGoToSecurityPassword = root.findViewById<RelativeLayout>(R.id.goToSecurityPassword)
        val btnGoToSecurityHistory = root.findViewById<RelativeLayout>(R.id.goToSecurityHistory)

        val btnGoToMyPageService = root.findViewById<RelativeLayout>(R.id.goToMyPageService)
        val btnGoToMyPageHistory = root.findViewById<RelativeLayout>(R.id.goToMyPageHistory)

        val btnGoToServiceInfo = root.findViewById<RelativeLayout>(R.id.goToServiceInfo)
        val btnGoToServiceEnable = root.findViewById<RelativeLayout>(R.id.goToServiceEnable)
        val btnGoToServiceNotice = root.findViewById<RelativeLayout>(R.id.goToServiceNotice)
        val btnGoToServiceFaq = root.findViewById<RelativeLayout>(R.id.goToServiceFaq)
        val btnGoToServiceEnquiry = root.findViewById<RelativeLayout>(R.id.goToServiceEnquiry)

        btnGoToSecurityConfig.setSafeOnClickListener(screenName = activity.getString(R.string.ga_screen_menu)) {
            activity.hideMenu()
            // Security rows navigate through MainActivity.navigate with a RequestType rather than
            // through a web page.
            activity.navigate(RequestType.REQ_SECURITY_CONFIG)
        }
        btnGoToSecurityDevice.setSafeOnClickListener(screenName = activity.getString(R.string.ga_screen_menu)) {
            activity.hideMenu()
            activity.navigate(RequestType.REQ_SECURITY_DEVICE)
        }
        btnGoToSecurityPassword.setSafeOnClickListener(screenName = activity.getString(R.string.ga_screen_menu)) {
            activity.hideMenu()
            activity.navigate(RequestType.REQ_PASSWORD)
        }
        btnGoToSecurityHistory.setSafeOnClickListener(screenName = activity.getString(R.string.ga_screen_menu)) {
            activity.hideMenu()
            activity.navigate(RequestType.REQ_SECURITY_HISTORY)
        }

        btnGoToMyPageService.setSafeOnClickListener(screenName = activity.getString(R.string.ga_screen_menu)) {
            activity.hideMenu()
            goToMyService(activity)
        }
        btnGoToMyPageHistory.setSafeOnClickListener(screenName = activity.getString(R.string.ga_screen_menu)) {
            activity.hideMenu()

            // The service agreement list needs login. A null intent, whether from missing login or
            // an empty bridge URL, falls back to activity.onLoginClicked.
            getWebViewIntent(
                activity,
                isLoginRequired = true,
                requestId = LandingType.serviceAgreeList.name,
                title = LandingType.serviceAgreeList.title
            )?.let {
                activity.startActivity(it)
            } ?: activity.onLoginClicked()
        }

        // Info, enable, notice and FAQ need no login. When the bridge URL is empty, tapping them
        // only closes the menu.
        btnGoToServiceInfo.setSafeOnClickListener(screenName = activity.getString(R.string.ga_screen_menu)) {
            activity.hideMenu()
            getWebViewIntent(
                activity,
                isLoginRequired = false,
                requestId = LandingType.lookIntoTid.name,
                title = LandingType.lookIntoTid.title
            )?.let {
                activity.startActivity(it)
            }
        }
        btnGoToServiceEnable.setSafeOnClickListener(screenName = activity.getString(R.string.ga_screen_menu)) {
            activity.hideMenu()
            getWebViewIntent(
                activity,
                isLoginRequired = false,
                requestId = LandingType.tidServiceList.name,
                title = LandingType.tidServiceList.title
            )?.let {
                activity.startActivity(it)
            }
        }
        btnGoToServiceNotice.setSafeOnClickListener(screenName = activity.getString(R.string.ga_screen_menu)) {
            activity.hideMenu()
            getWebViewIntent(
                activity,
                isLoginRequired = false,
                requestId = LandingType.notice.name,
                title = LandingType.notice.title
            )?.let {
                activity.startActivity(it)
            }
        }
        btnGoToServiceFaq.setSafeOnClickListener(screenName = activity.getString(R.string.ga_screen_menu)) {
            activity.hideMenu()
            getWebViewIntent(
                activity,
                isLoginRequired = false,
                requestId = LandingType.faq.name,
                title = LandingType.faq.title
            )?.let {
                activity.startActivity(it)
            }
        }
        // Enquiry is the only row in the service group that requires login, so it alone falls back
        // to the login prompt.
        btnGoToServiceEnquiry.setSafeOnClickListener(screenName = activity.getString(R.string.ga_screen_menu)) {
            activity.hideMenu()
            getWebViewIntent(
                activity,
                isLoginRequired = true,
                requestId = LandingType.qna.name,
                title = LandingType.qna.title
            )?.let {
                activity.startActivity(it)
            } ?: activity.onLoginClicked()
        }
    }


    /****************************************************************************

     Util

     ****************************************************************************/

    // 로그인 정보와 함께 파라미터 구성
    fun getLoginParams(context: Context): String {
        // The sessionToken part is appended only when both stored values exist. Example:
        // "clientId=C&deviceId=D&sessionToken=T". Without login only the first two pairs are
        // returned.
        return if (isAutoLoginCompleted(context)) {
            val encodedSessionToken = Utils.getEncryptTokenWithTimestamp(context)
            getParams(context) + "&sessionToken=$encodedSessionToken"
        } else {
            getParams(context)
        }
    }

    // 기본 파라미터 구성
    private fun getParams(context: Context): String {
        // deviceId is whatever Utils.getAndroidId returns; it is not URL-encoded here.
        val clientId = "YOUR_CLIENT_ID"
        val androidId = Utils.getAndroidId(context)

        return "clientId=$clientId&deviceId=$androidId"
    }

    // Auto-Login 여부 확인
    fun isAutoLoginCompleted(context: Context): Boolean {
        val tlSerialNo = PreferenceUtil.getValue(context, "PREF_LAST_LOGIN_ID", "")
        val sessionToken = PreferenceUtil.getValue(context, "PREF_SESSION_TOKEN", "")
        // Kotlin's `or` evaluates both sides, so both preferences are always read. The result is
        // true only when the stored login ID and the session token are both non-empty.
        return !(tlSerialNo.isNullOrEmpty() or sessionToken.isNullOrEmpty())
    }

    // Intent 생성 함수
    fun getWebViewIntent(
        context: Context,
        isLoginRequired: Boolean,
        requestId: String,
        title: String,
        webParams: String? = null
    ): Intent? {
        // Login-gated pages return null before the bridge URL is even read.
        if (isLoginRequired && !isAutoLoginCompleted(context)) return null

        val webBridgeUrl = PreferenceUtil.getValue(context, "PREF_WEB_BRIDGE_URL", "")
        // An empty bridge URL also yields null, so callers cannot tell this case apart from
        // missing login.
        if (webBridgeUrl.isNotEmpty()) {
            val params = if (isLoginRequired) getLoginParams(context) else getParams(context)

            // Example: params "clientId=C&deviceId=D", requestId "faq" and webParams null give
            // "clientId=C&deviceId=D&requestId=faq". webParams is added only when non-empty, and
            // URLEncoder encodes it so its own = and & stay inside one value.
            var urlParam = "$params&requestId=$requestId"
            if (!webParams.isNullOrEmpty()) {
                urlParam += "&webParams=${
                    URLEncoder.encode(
                        webParams,
                        "UTF-8"
                    )
                }"
            }
            val targetUrl = "$webBridgeUrl?$urlParam"

            // No flags are set here; callers that may run from a non-Activity context add NEW_TASK
            // themselves.
            return Intent(context, WebViewActivity::class.java).apply {
                putExtra("target_url", targetUrl)
                putExtra("target_title", title)
            }
        }
        return null
    }

    fun goToSecurityConfig(context: Context) {

    }
}
