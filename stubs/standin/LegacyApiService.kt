// Stand-in for the older app's server API (the app/v1/... paths that HttpRequestManager posts to, on the host
// app.service.example), which can't be had here. Each request is the app's RequestParams as JSON; each answer is
// a RequestResult, code 0 for success, and is built from what the server keeps: the sessions it opened (each with
// the symmetric key that the app encrypts its session token with, AES256Cipher), and for
// each user (SignInService.Account.data) the notifications sent and read, the points, memberships and daily
// moods, and the security settings; for each device its push token. An unknown session token is answered with
// code 212 (the screens' "login again").
package standin

import com.weldano.tid.http.model.ClientInfo
import com.weldano.tid.http.model.ClientUpdateInfo
import com.weldano.tid.http.model.DailyMood
import com.weldano.tid.http.model.DateTimeInfo
import com.weldano.tid.http.model.ItemInfo
import com.weldano.tid.http.model.MembershipInfo
import com.weldano.tid.http.model.NotificationInfo
import com.weldano.tid.http.model.PageInfo
import com.weldano.tid.http.model.PointInfo
import com.weldano.tid.http.model.RequestParams
import com.weldano.tid.http.model.RequestResult
import com.weldano.tid.http.model.Reward
import com.weldano.tid.http.model.SecurityInfo
import com.weldano.tid.util.AES256Cipher
import com.weldano.tid.util.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

object LegacyApiService {

    const val HOST = "app.service.example"
    const val PAGE_SIZE = 10
    const val SESSION_EXPIRED = 212

    /**
     * Largest difference, in milliseconds, between the device's clock and the server's that OTP allows.
     */
    const val OTP_THRESHOLD = 5 * 60 * 1000L

    @Volatile
    var latestVersion = "1.0.0"

    private class Session(val account: SignInService.Account, val symmetricKey: String)

    private val sessions = ConcurrentHashMap<String, Session>()
    private val pushTokens = ConcurrentHashMap<String, String>()
    private val numbers = AtomicInteger()

    private const val NOTIFICATIONS = "legacy_notifications"
    private const val POINTS = "legacy_points"
    private const val MEMBERSHIPS = "legacy_memberships"
    private const val MOODS = "legacy_moods"
    private const val SECURITY = "legacy_security"
    private const val REWARDS = "legacy_rewards"

    fun install() {
        route("putPushToken", ::putPushToken)
        route("readNotification", ::readNotification)
        route("notification", ::notification)
        route("configuration", ::configuration)
        route("applicationInfo", ::applicationInfo)
        route("clientSecret", ::clientSecret)
        route("pointInfo", ::pointInfo)
        route("membershipInfo", ::membershipInfo)
        route("dailyMood", ::dailyMood)
        route("itemInfo", ::itemInfo)
    }

    fun reset() {
        sessions.clear()
        pushTokens.clear()
        latestVersion = "1.0.0"
    }

    /**
     * The server logs the account in: the session token that the app keeps and sends back, and the symmetric
     * key that the app encrypts it with.
     */
    fun openSession(account: SignInService.Account): Pair<String, String> {
        val token = StandInServer.newToken()
        val key = Utils.getSymmetricKey()
        sessions[token] = Session(account, key)
        return token to key
    }

    /**
     * The server sends a notification to the account: unread until the app reads it. Gives its id.
     */
    fun notify(account: SignInService.Account, type: String, title: String, message: String): String {
        val id = numbers.incrementAndGet().toString()
        notifications(account).add(0, NotificationInfo(id, now(), "UNREAD", type, title, message))
        return id
    }

    fun notifications(account: SignInService.Account): MutableList<NotificationInfo> = list(account, NOTIFICATIONS)

    fun points(account: SignInService.Account): MutableList<PointInfo> = list(account, POINTS)

    fun memberships(account: SignInService.Account): MutableList<MembershipInfo> = list(account, MEMBERSHIPS)

    fun moods(account: SignInService.Account): MutableList<DailyMood> = list(account, MOODS)

    fun rewards(account: SignInService.Account): MutableList<Reward> = list(account, REWARDS)

    /**
     * Whether the account's device is its main one and has OTP set up ("Y" or "N" each).
     */
    fun setSecurity(account: SignInService.Account, mainDeviceYn: String, otpYn: String) {
        account.data[SECURITY] = SecurityInfo(1, mainDeviceYn, otpYn, "N")
    }

    fun pushTokenOf(deviceId: String): String? = pushTokens[deviceId]

    private fun route(name: String, handler: (StandInServer.Call, RequestParams) -> Unit) =
        StandInServer.route("POST", "/app/v1/$name") { call ->
            val params = runCatching { StandInServer.gson.fromJson(call.body, RequestParams::class.java) }.getOrNull()
            if (call.host != HOST || params == null) call.respond(200, RequestResult(code = 400, message = "bad request"))
            else handler(call, params)
        }

    /**
     * The session's account, or null after answering SESSION_EXPIRED.
     */
    private fun account(call: StandInServer.Call, params: RequestParams): SignInService.Account? {
        val sent = params.sessionInfo?.sessionToken
        val account = sessions.entries.firstOrNull { (token, session) ->
            sent == token || runCatching { AES256Cipher(session.symmetricKey).decrypt(sent).trimEnd('=') }.getOrNull() == token
        }?.value?.account
        if (account == null) call.respond(200, RequestResult(code = SESSION_EXPIRED, message = "session expired"))
        return account
    }

    private fun putPushToken(call: StandInServer.Call, params: RequestParams) {
        val token = params.clientInfo.pushToken
        val deviceId = params.deviceInfo?.deviceId
        if (token.isNullOrEmpty() || deviceId == null) {
            call.respond(200, RequestResult(code = 400, message = "pushToken and deviceId are required"))
            return
        }
        pushTokens[deviceId] = token
        call.respond(200, RequestResult())
    }

    private fun readNotification(call: StandInServer.Call, params: RequestParams) {
        val account = account(call, params) ?: return
        val id = params.notificationInfo?.id
        notifications(account).firstOrNull { it.id == id }?.readState = "READ"
        call.respond(200, RequestResult(notificationInfo = NotificationInfo(badgeCount = unread(account))))
    }

    /**
     * The newest page, or the page after pageInfo.lastId; lastId of the answer is null on the last page.
     */
    private fun notification(call: StandInServer.Call, params: RequestParams) {
        val account = account(call, params) ?: return
        val all = notifications(account).toList()
        val from = params.pageInfo?.lastId?.let { last -> all.indexOfFirst { it.id == last } + 1 } ?: 0
        val page = all.drop(from).take(PAGE_SIZE)
        val lastId = if (from + page.size < all.size) page.last().id else null
        call.respond(200, RequestResult(notificationInfoList = page, pageInfo = PageInfo(lastId, null, unread(account))))
    }

    private fun configuration(call: StandInServer.Call, params: RequestParams) {
        val account = account(call, params) ?: return
        val security = account.data[SECURITY] as SecurityInfo? ?: SecurityInfo(1, "N", "N", "N")
        call.respond(200, RequestResult(securityInfo = security, dateTimeInfo = DateTimeInfo(now(), OTP_THRESHOLD)))
    }

    private fun applicationInfo(call: StandInServer.Call, params: RequestParams) {
        val store = "market://details?id=com.weldano.tid"
        val base = "https://$HOST/web"
        // "R": a release newer than the app's is out, in the store; "L": the app is the latest
        val updateType = if (params.clientInfo.applicationVersion == latestVersion) "L" else "R"
        call.respond(200, RequestResult(
            clientUpdateInfo = ClientUpdateInfo(updateType, store),
            clientInfo = ClientInfo(latestVersion = latestVersion, businessInfoURL = "$base/business",
                privacyPolicyURL = "$base/privacy", termsAgreeURL = "$base/terms", businessInfoMsg = "")
        ))
    }

    /**
     * A new client secret and nonce for the state the app sent.
     */
    private fun clientSecret(call: StandInServer.Call, params: RequestParams) {
        account(call, params) ?: return
        call.respond(200, RequestResult(clientInfo = ClientInfo(clientSecret = StandInServer.newToken(),
            state = params.clientInfo.state, nonce = StandInServer.newToken())))
    }

    private fun pointInfo(call: StandInServer.Call, params: RequestParams) {
        val account = account(call, params) ?: return
        val type = params.pointInfo?.type
        call.respond(200, RequestResult(pointInfoList = points(account).filter { type.isNullOrEmpty() || type == "ALL" || it.type == type }))
    }

    private fun membershipInfo(call: StandInServer.Call, params: RequestParams) {
        val account = account(call, params) ?: return
        val type = params.membershipInfo?.type
        call.respond(200, RequestResult(membershipInfoList = memberships(account).filter { type.isNullOrEmpty() || type == "ALL" || it.type == type }))
    }

    /**
     * Keeps the day's mood (today when no day is given), one a day.
     */
    private fun dailyMood(call: StandInServer.Call, params: RequestParams) {
        val account = account(call, params) ?: return
        val mood = params.dailyMood
        if (mood?.moodType.isNullOrEmpty()) {
            call.respond(200, RequestResult(code = 400, message = "moodType is required"))
            return
        }
        val day = mood!!.baseYmd ?: SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        val kept = DailyMood(mood.moodType, day)
        moods(account).removeAll { it.baseYmd == day }
        moods(account).add(kept)
        call.respond(200, RequestResult(dailyMood = kept))
    }

    /**
     * The recommended item of a day and its reward, given once a day: a second ask gets no reward.
     */
    private fun itemInfo(call: StandInServer.Call, params: RequestParams) {
        val account = account(call, params) ?: return
        val seq = params.itemInfo?.seq
        if (seq.isNullOrEmpty()) {
            call.respond(200, RequestResult(code = 400, message = "seq is required"))
            return
        }
        val day = params.reward?.baseYmd ?: SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        val reward = if (rewards(account).any { it.baseYmd == day }) null
        else Reward(rewardType = "POINT", rewardPoint = "10", plainRewardPoint = 10, baseYmd = day).also { rewards(account).add(it) }
        call.respond(200, RequestResult(itemInfo = ItemInfo(seq = seq), reward = reward))
    }

    private fun unread(account: SignInService.Account) = notifications(account).count { it.readState != "READ" }

    private fun now() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(Date(StandInServer.now * 1000))

    @Suppress("UNCHECKED_CAST")
    private fun <T> list(account: SignInService.Account, key: String) =
        account.data.getOrPut(key) { CopyOnWriteArrayList<T>() } as MutableList<T>
}
