// Stand-in for the SSO server (tid.sktelecom.ssolib's host, DefaultConstants.getHostUrl; the library's setServerURL
// points it here): accounts with passwords; its RSA key (keys.do), with which each request's AES session key is
// sealed and under which tokens travel encrypted; the web view's login page, whose script hands the SSO token to
// the page's bridge (AndroidAppSSO.loginResult), and the account pages; the in-app login's authorize request,
// redirected with a code that token.do exchanges (PKCE S256 checked) for an access token; SSO token logins
// (ssologin.do, which renews the token), validation, logout; access-token logins (autologin.do, unifiedToken.do,
// fidologin.do with a login code of the FIDO RP server, FidoRpService); the device's unified id, kept across a
// reinstall when the request carries the Block Store's restore data. All in memory.
package standin

import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.interfaces.RSAPublicKey
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object SsoService {

    const val HOST = "login.service.example"

    class Account(val loginId: String, val password: String, val realYN: String = "Y")

    /**
     * An SSO login: its session id and the token that goes with it, renewed at each SSO login.
     */
    class Session(val id: String, val account: Account, val localAutoLogin: Boolean) {
        @Volatile
        var token: String = StandInServer.newToken()
        val created: Date = Date()
    }

    private class Code(val account: Account, val challenge: String?, val unifiedDeviceId: String?)

    private val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private const val KID = "sso-key-1"
    private val random = SecureRandom()

    val accounts = ConcurrentHashMap<String, Account>()
    val sessions = ConcurrentHashMap<String, Session>()
    private val accessTokens = ConcurrentHashMap<String, Account>()
    private val codes = ConcurrentHashMap<String, Code>()
    private val unifiedIds = ConcurrentHashMap<String, String>()
    private val deviceLogins = ConcurrentHashMap<String, MutableSet<String>>()

    /**
     * The account signed in on the browser and the web view: the one that a login without an ID and
     * password logs in.
     */
    @Volatile
    var signedIn: Account = Account("sso.user@tid.example", "pass-1234")

    /**
     * The SSO apps that the app list names.
     */
    val appPackages = mutableListOf("com.weldano.tid", "com.weldano.member")

    fun install() {
        reset()
        StandInServer.route("POST", "/auth/api/v1/keys.do", ::keys)
        StandInServer.route("POST", "/sso/api/v1/applist.do") { it.respond(200, mapOf("app_pkg_list" to appPackages, "visible_type" to "S1")) }
        StandInServer.route("GET", "/auth/authorize.do", ::authorize)
        StandInServer.route("GET", "/auth/viewwebpage.do") { page(it, mapOf("service_type" to it.params["service_type"].orEmpty())) }
        StandInServer.route("POST", "/sso/api/v1/ssologin.do", ::ssoLogin)
        StandInServer.route("POST", "/sso/api/v1/ssovalidate.do", ::validate)
        StandInServer.route("POST", "/sso/api/v1/ssologout.do", ::logout)
        StandInServer.route("POST", "/sso/api/v1/token.do") { call -> login(call) { body, _ -> exchange(body) } }
        StandInServer.route("POST", "/sso/api/v1/autologin.do") { call -> login(call) { body, key -> accessTokens[open(key, body["access_token"])] } }
        StandInServer.route("POST", "/sso/api/v1/unifiedToken.do") { call -> login(call) { body, key -> session(body, key)?.account } }
        StandInServer.route("POST", "/sso/api/v1/fidologin.do") { call -> login(call) { body, _ -> fidoUser(body["oidc_code"]) } }
        StandInServer.route("POST", "/sso/api/v1/app2web.do", ::app2web)
        StandInServer.route("POST", "/sso/api/v1/loginidlist.do", ::loginIdList)
    }

    fun reset() {
        listOf(accounts, sessions, accessTokens, codes, unifiedIds, deviceLogins).forEach { it.clear() }
        signedIn = Account("sso.user@tid.example", "pass-1234").also { accounts[it.loginId] = it }
    }

    /**
     * An SSO login of [account] made elsewhere (by another SSO app), as the record that apps share:
     * login id, session id, token, real-name flag, creation time in ms.
     */
    fun sharedLogin(account: Account): String {
        accounts[account.loginId] = account
        val session = Session(StandInServer.newToken(12), account, false).also { sessions[it.id] = it }
        return "${account.loginId}:${session.id}:${session.token}:${account.realYN}:${session.created.time}:::"
    }

    /**
     * The user of a login code that the FIDO RP server issued (once), as this server's member of that login id; one
     * that this server has not met yet becomes a member with no password that anyone knows.
     */
    private fun fidoUser(code: String?): Account? = code?.let { FidoRpService.codes.remove(it) }
        ?.let { user -> accounts.getOrPut(user.loginId) { Account(user.loginId, StandInServer.newToken()) } }

    private fun keys(call: StandInServer.Call) {
        val key = keyPair.public as RSAPublicKey
        val encode = { n: java.math.BigInteger -> Base64.getUrlEncoder().withoutPadding().encodeToString(n.toByteArray().dropWhile { it == 0.toByte() }.toByteArray()) }
        call.respond(200, mapOf("kid" to KID, "n" to encode(key.modulus), "e" to encode(key.publicExponent)))
    }

    /**
     * The in-app login (a redirect_uri and a code challenge) is redirected with a code; the web view
     * gets the page of its service type.
     */
    private fun authorize(call: StandInServer.Call) {
        val params = call.params
        val key = sessionKey(params["session_key"])
        if (key == null || (params["kid"] != null && params["kid"] != KID)) {
            page(call, error("3101", "invalid session key"))
            return
        }
        val redirect = params["redirect_uri"]
        if (!params["code_challenge"].isNullOrEmpty() && !redirect.isNullOrEmpty()) {
            val restored = restored(params, key)
            val code = StandInServer.newToken()
            codes[code] = Code(restored?.first ?: signedIn, params["code_challenge"], restored?.second)
            call.redirect(redirect + (if (redirect.contains("?")) "&" else "?") + "code=$code" + (params["state"]?.let { "&state=$it" } ?: ""))
            return
        }
        when (val type = params["service_type"].orEmpty()) {
            "10", "80", "30", "20" -> {
                val id = params["id"]?.let { open(key, it) }
                val account = if (id == null) signedIn else accounts[id]?.takeIf { it.password == open(key, params["pw"]) }
                page(call, account?.let { ssoLoginResult(it, key, params["local_auto_login_yn"] == "Y", device(params)) }
                    ?: error("3201", "wrong ID or password"))
            }
            "11", "81", "31" -> {
                val account = sessionOf(params["sso_session_id"], params["sso_token"]?.let { open(key, it) })?.account
                page(call, account?.let { ssoLoginResult(it, key, false, device(params)) } ?: error("5301", "invalid SSO token"))
            }
            else -> {
                val account = sessionOf(params["sso_session_id"], params["sso_token"]?.let { open(key, it) })?.account
                    ?: params["access_token"]?.let { accessTokens[open(key, it)] }
                page(call, account?.let { mapOf("sso_login_id" to it.loginId, "service_type" to type) } ?: error("5301", "invalid SSO token"))
            }
        }
    }

    private fun ssoLogin(call: StandInServer.Call) {
        val body = body(call) ?: return
        val key = sessionKey(body["session_key"])
        val session = key?.let { session(body, it) }
        if (session == null) {
            call.respond(200, error("5301", "invalid SSO token"))
            return
        }
        session.token = StandInServer.newToken()
        call.respond(200, mapOf("sso_token_set" to tokenSet(session, key), "channel_data" to mapOf("sso_login_id" to session.account.loginId)))
    }

    private fun validate(call: StandInServer.Call) {
        val body = body(call) ?: return
        val key = sessionKey(body["session_key"]) ?: return call.respond(200, error("3101", "invalid session key"))
        val session = session(body, key)
        val valid = session != null || body["access_token"]?.let { accessTokens.containsKey(open(key, it)) } == true
        call.respond(200, mapOf("validate_yn" to if (valid) "Y" else "N",
            "sso_token_set" to mapOf("local_auto_login_yn" to if (session?.localAutoLogin == true) "Y" else "N"),
            "channel_data" to emptyMap<String, String>()))
    }

    private fun logout(call: StandInServer.Call) {
        val body = body(call) ?: return
        val key = sessionKey(body["session_key"]) ?: return call.respond(200, error("3101", "invalid session key"))
        session(body, key)?.let { sessions.remove(it.id) }
        body["access_token"]?.let { accessTokens.remove(open(key, it)) }
        call.respond(200, emptyMap<String, String>())
    }

    /**
     * A login whose answer is an access token for the account that [find] gives, sealed with the
     * request's key, and the device's unified id.
     */
    private fun login(call: StandInServer.Call, find: (Map<String, String>, ByteArray) -> Account?) {
        val body = body(call) ?: return
        val key = sessionKey(body["session_key"]) ?: return call.respond(200, error("3101", "invalid session key"))
        val restoredId = body["code"]?.let { codes[it]?.unifiedDeviceId }
        val account = find(body, key) ?: return call.respond(200, error("5301", "not logged in"))
        val deviceId = device(body)
        val unified = restoredId?.also { unifiedIds[deviceId] = it } ?: unifiedIds.getOrPut(deviceId) { StandInServer.newToken(12) }
        val accessToken = StandInServer.newToken()
        accessTokens[accessToken] = account
        deviceLogins.getOrPut(deviceId) { ConcurrentHashMap.newKeySet() }.add(account.loginId)
        call.respond(200, mapOf("sso_login_id" to account.loginId, "unified_device_id" to unified,
            "access_token_set" to mapOf("access_token" to seal(key, accessToken)),
            "channel_data" to mapOf("sso_login_id" to account.loginId)))
    }

    private fun exchange(body: Map<String, String>): Account? {
        val code = body["code"]?.let { codes.remove(it) } ?: return null
        val verifier = body["code_verifier"] ?: return null
        val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray())
        return code.account.takeIf { Base64.getUrlEncoder().withoutPadding().encodeToString(digest) == code.challenge }
    }

    private fun app2web(call: StandInServer.Call) {
        val body = body(call) ?: return
        val key = sessionKey(body["session_key"]) ?: return call.respond(200, error("3101", "invalid session key"))
        val account = session(body, key)?.account ?: body["access_token"]?.let { accessTokens[open(key, it)] }
            ?: return call.respond(200, error("5301", "not logged in"))
        call.respond(200, mapOf("channel_data" to mapOf("sso_login_id" to account.loginId, "web_session" to StandInServer.newToken())))
    }

    private fun loginIdList(call: StandInServer.Call) {
        val body = body(call) ?: return
        val ids = deviceLogins[device(body)].orEmpty().map { "$it:${accounts[it]?.realYN ?: "N"}" }
        call.respond(200, mapOf("channel_data" to mapOf("sso_login_id_list" to ids.joinToString(","))))
    }

    /**
     * The account and unified id that the request's Block Store restore data name: an access token
     * of that account, and its unified id.
     */
    private fun restored(params: Map<String, String>, key: ByteArray): Pair<Account, String>? {
        val unified = params["recovery_unified_device_id"]?.let { open(key, it) } ?: return null
        val account = params["recovery_access_token"]?.let { accessTokens[open(key, it)] } ?: return null
        return if (unifiedIds.containsValue(unified)) account to unified else null
    }

    private fun ssoLoginResult(account: Account, key: ByteArray, local: Boolean, deviceId: String): Map<String, String> {
        val session = Session(StandInServer.newToken(12), account, local).also { sessions[it.id] = it }
        deviceLogins.getOrPut(deviceId) { ConcurrentHashMap.newKeySet() }.add(account.loginId)
        return mapOf("sso_login_id" to account.loginId, "sso_session_id" to session.id, "sso_token" to seal(key, session.token),
            "sso_real_yn" to account.realYN, "sso_create_date" to date(session.created), "sso_refresh_yn" to "Y",
            "local_auto_login_yn" to if (local) "Y" else "N", "visible_type" to "S1", "email_verified_yn" to "Y", "mdn_verified_yn" to "N")
    }

    private fun tokenSet(session: Session, key: ByteArray) = mapOf("sso_login_id" to session.account.loginId,
        "sso_session_id" to session.id, "sso_token" to seal(key, session.token), "sso_real_yn" to session.account.realYN,
        "sso_create_date" to date(session.created), "sso_refresh_yn" to "Y", "local_auto_login_yn" to if (session.localAutoLogin) "Y" else "N",
        "email_verified_yn" to "Y", "mdn_verified_yn" to "N")

    /**
     * The page that the web view shows: its script hands the result, URL-encoded JSON, to the app.
     */
    private fun page(call: StandInServer.Call, result: Map<String, String>) {
        val json = java.net.URLEncoder.encode(StandInServer.gson.toJson(result), "UTF-8").replace("+", "%20")
        call.respond(200, "<html><body><script>AndroidAppSSO.loginResult('$json');</script></body></html>")
    }

    private fun body(call: StandInServer.Call): Map<String, String>? {
        val json = call.json()
        if (json == null) {
            call.respond(200, error("1001", "not a JSON request"))
            return null
        }
        @Suppress("UNCHECKED_CAST")
        return (json["body_data"] as? Map<String, Any?>).orEmpty().mapValues { it.value.toString() } +
            ("device_id" to ((json["device_info"] as? Map<*, *>)?.get("device_id")?.toString().orEmpty()))
    }

    private fun device(params: Map<String, String>) = params["device_id"].orEmpty()

    private fun session(body: Map<String, String>, key: ByteArray) =
        sessionOf(body["sso_session_id"], body["sso_token"]?.let { open(key, it) })

    private fun sessionOf(id: String?, token: String?) = id?.let { sessions[it] }?.takeIf { it.token == token }

    private fun error(code: String, description: String) = mapOf("error" to code, "error_description" to description)

    private fun date(date: Date) = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date)

    /**
     * The AES key of a request: its session key, opened with the server's RSA key.
     */
    private fun sessionKey(sealed: String?): ByteArray? = try {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keyPair.private) }
        Base64.getDecoder().decode(String(cipher.doFinal(Base64.getDecoder().decode(sealed!!))))
    } catch (e: Exception) {
        null
    }

    private fun seal(key: ByteArray, text: String): String {
        val iv = ByteArray(16).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv)) }
        return Base64.getEncoder().encodeToString(iv + cipher.doFinal(text.toByteArray()))
    }

    private fun open(key: ByteArray, sealed: String?): String? = try {
        // Some values come in a page's query unencoded: a '+' of their Base64 reads as a space there.
        val data = Base64.getDecoder().decode(sealed!!.replace(' ', '+'))
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(data, 0, 16)) }
        String(cipher.doFinal(data, 16, data.size - 16))
    } catch (e: Exception) {
        null
    }
}
