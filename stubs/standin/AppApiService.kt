// Stand-in for the app's own API (the paths of ApiPathInfo on the SDK's API host), which can't be had here.
// Its answers are the app's response models (domain/model/http/response), built from the request and from
// what the server keeps: the release it offers and the side menu and popup it is set to serve, and for each
// user (SignInService.Account.data) the push token, the OTP seed of user init, the pushes sent and those read.
// A wrong bearer token is refused everywhere; the user's calls refuse a missing one too (app init and app
// refresh come before login and answer without one). Logout drops the push token and the OTP seed.
package standin

import com.google.gson.JsonParser
import com.weldano.tid.domain.model.http.response.app.AppInitDirect
import com.weldano.tid.domain.model.http.response.app.AppInitMenu
import com.weldano.tid.domain.model.http.response.app.AppInitMenus
import com.weldano.tid.domain.model.http.response.app.AppInitPopup
import com.weldano.tid.domain.model.http.response.app.AppInitPopupDetail
import com.weldano.tid.domain.model.http.response.app.AppInitResponse
import com.weldano.tid.domain.model.http.response.app.AppInitUpdate
import com.weldano.tid.domain.model.http.response.app.AppInitVersion
import com.weldano.tid.domain.model.http.response.app.AppRefreshResponse
import com.weldano.tid.domain.model.http.response.app.MemberProfileResponse
import com.weldano.tid.domain.model.http.response.app.PopupSize
import com.weldano.tid.domain.model.http.response.app.TargetLinkType
import com.weldano.tid.domain.model.http.response.notifications.NotificationDetailResponse
import com.weldano.tid.domain.model.http.response.user.UserInitResponse
import com.weldano.tid.domain.model.http.response.user.UserOtpResponse
import com.weldano.tid.domain.model.http.response.user.UserRefreshResponse
import com.weldano.tid.domain.usecase.net.ApiPathInfo
import com.weldano.tid.domain.util.fromJson
import java.util.concurrent.CopyOnWriteArrayList

object AppApiService {

    /**
     * The release the store offers and the oldest one still allowed to run.
     */
    @Volatile
    var latestVersion = "1.0.0"

    @Volatile
    var mandatoryVersion = "1.0.0"

    private val MENU_TREE = listOf(
        AppInitMenus(index = 0, style = "H1", depth = 1, title = "My account", path = "web/account"),
        AppInitMenus(index = 1, style = "H2", depth = 2, title = "Security", path = "web/security"),
        AppInitMenus(index = 2, style = "Div1", depth = 1, path = null),
        AppInitMenus(index = 3, style = "H1", depth = 1, login = false, title = "Notices", path = "web/notices"),
    )

    /**
     * The side menu's entries (a tree by depth: the service's pages, those of the user after login) and the
     * popup that app init serves, none unless the setting standin.popup names one (see popupOf).
     */
    @Volatile
    var menus: List<AppInitMenus> = MENU_TREE

    @Volatile
    var popup: AppInitPopup? = popupOf(System.getProperty("standin.popup"))

    /**
     * The service's web pages that the app opens directly (zone/path, see GetTargetLinkUri).
     */
    val direct = AppInitDirect(
        main = "web/main", notification = "web/notification", notificationlist = "web/notifications",
        account = "web/account", security = "web/security", qrbytoken = "web/qrbytoken", intro = "web/intro"
    )

    /**
     * Seconds that one OTP number stays valid.
     */
    const val OTP_THRESHOLD = 60L

    const val STORE_URL = "market://details?id=com.weldano.tid"
    private const val PUSH_TOKEN = "push_token"
    internal const val OTP_SEED = "otp_seed"
    private const val PUSHES = "pushes"
    private const val READ = "read"

    fun install() {
        route("GET", ApiPathInfo.GET_APP_INIT, ::appInit)
        route("GET", ApiPathInfo.GET_APP_REFRESH, ::appRefresh)
        route("GET", ApiPathInfo.GET_MEMBER_PROFILE, ::memberProfile)
        route("GET", ApiPathInfo.GET_USER_REFRESH, ::userRefresh)
        route("GET", ApiPathInfo.GET_USER_OTP, ::userOtp)
        route("POST", ApiPathInfo.POST_USER_INIT, ::userInit)
        route("DELETE", ApiPathInfo.DELETE_USER_LOGOUT, ::logout)
        route("PUT", ApiPathInfo.PUT_PUSH_TOKEN, ::pushToken)
        route("PUT", ApiPathInfo.PUT_READ_NOTIFICATIONS, ::readNotification)
    }

    fun reset() {
        latestVersion = "1.0.0"
        mandatoryVersion = "1.0.0"
        menus = MENU_TREE
        popup = null
    }

    /**
     * A popup of app init as the setting names it: "notice" or "system", full size, or half with "-half". Its
     * contents are a page of the service, and a click on them goes to the notices.
     */
    fun popupOf(setting: String?): AppInitPopup? {
        val kind = setting?.substringBefore("-") ?: return null
        val detail = AppInitPopupDetail(
            seq = 1, title = "A $kind", contents = "web/popup/$kind", targetLink = "web/notices", targetLinkType = TargetLinkType.ALK,
            popupSize = if (setting.endsWith("-half")) PopupSize.HSZ else PopupSize.FSZ, login = false
        )
        return if (kind == "system") AppInitPopup(system = detail) else AppInitPopup(notice = detail)
    }

    /**
     * The server sends a push to the account: it is unread until the app reports it read. Gives the push
     * token it goes to, null when the app registered none.
     */
    fun push(account: SignInService.Account, pushId: String): String? {
        pushes(account).add(pushId)
        return account.data[PUSH_TOKEN] as String?
    }

    private fun route(method: String, api: ApiPathInfo, handler: (StandInServer.Call) -> Unit) =
        StandInServer.route(method, api.path.trimEnd('/'), handler)

    /**
     * App-wide calls: no token passes, a wrong one is refused (answered, false).
     */
    private fun tokenAllowed(call: StandInServer.Call) =
        call.header("Authorization") == null || StandInServer.session(call) != null

    private fun account(call: StandInServer.Call) = StandInServer.session(call)?.account

    private fun appInit(call: StandInServer.Call) {
        if (!tokenAllowed(call)) return
        call.respond(200, AppInitResponse(version(call), AppInitMenu(direct, menus.toTypedArray()), popup))
    }

    private fun appRefresh(call: StandInServer.Call) {
        if (!tokenAllowed(call)) return
        call.respond(200, AppRefreshResponse(version(call), popup))
    }

    private fun memberProfile(call: StandInServer.Call) {
        val account = account(call) ?: return
        call.respond(200, mapOf("name" to account.name, "email" to account.loginId, "subs_id" to account.id)
            .fromJson<MemberProfileResponse>())
    }

    private fun userRefresh(call: StandInServer.Call) {
        val account = account(call) ?: return
        call.respond(200, UserRefreshResponse(badgeCount(account), version(call), popup))
    }

    private fun userOtp(call: StandInServer.Call) {
        val account = account(call) ?: return
        call.respond(200, UserOtpResponse(account.data.containsKey(OTP_SEED), OTP_THRESHOLD, StandInServer.now.toString()))
    }

    /**
     * A new OTP seed for the user's device, kept until logout.
     */
    private fun userInit(call: StandInServer.Call) {
        val account = account(call) ?: return
        val seed = StandInServer.newToken()
        account.data[OTP_SEED] = seed
        call.respond(200, UserInitResponse(seed, badgeCount(account)))
    }

    private fun logout(call: StandInServer.Call) {
        val account = account(call) ?: return
        account.data.remove(PUSH_TOKEN)
        account.data.remove(OTP_SEED)
        call.respond(200, emptyMap<String, Any>())
    }

    /**
     * Keeps the push token as the app sends it (encrypted with its device id).
     */
    private fun pushToken(call: StandInServer.Call) {
        val account = account(call) ?: return
        val token = call.json()?.get("push_token") as? String
        if (token == null) {
            call.error(400, "400", "push_token is required")
            return
        }
        account.data[PUSH_TOKEN] = token
        call.respond(200, emptyMap<String, Any>())
    }

    private fun readNotification(call: StandInServer.Call) {
        val account = account(call) ?: return
        read(account).add(call.path.removePrefix(ApiPathInfo.PUT_READ_NOTIFICATIONS.path))
        call.respond(200, NotificationDetailResponse(badgeCount(account)))
    }

    /**
     * The release offered; an update when the app's version (its device info) is known and older, forced
     * below the mandatory one.
     */
    private fun version(call: StandInServer.Call): AppInitVersion {
        val appVersion = call.header("tid-device-info")
            ?.let { runCatching { JsonParser.parseString(it).asJsonObject.get("app_version")?.asString }.getOrNull() }
        val update = appVersion?.takeIf { it.matches(Regex("[0-9]+(\\.[0-9]+)*")) && older(it, latestVersion) }
            ?.let { AppInitUpdate(older(it, mandatoryVersion), mandatoryVersion, STORE_URL, null) }
        return AppInitVersion(update, latestVersion)
    }

    private fun older(version: String, than: String): Boolean {
        val a = version.split(".").map { it.toInt() }
        val b = than.split(".").map { it.toInt() }
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (diff != 0) return diff < 0
        }
        return false
    }

    private fun badgeCount(account: SignInService.Account) = pushes(account).count { it !in read(account) }

    @Suppress("UNCHECKED_CAST")
    private fun pushes(account: SignInService.Account) =
        account.data.getOrPut(PUSHES) { CopyOnWriteArrayList<String>() } as MutableList<String>

    @Suppress("UNCHECKED_CAST")
    private fun read(account: SignInService.Account) =
        account.data.getOrPut(READ) { CopyOnWriteArrayList<String>() } as MutableList<String>
}
