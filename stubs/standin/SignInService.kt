// Stand-in for the sign-in service (the auth API host of com.skt.tid.network.AuthRepository): a plain
// OIDC authorization server that lets the SDK's code run. The browser's user is signed in already, so
// the authorize request (with its S256 PKCE challenge) answers at once with a code; the join page
// (acr_values=join) opens a new account first; with a bearer token it gives a code for that token's
// user (pages opened for a signed-in user). Codes are exchanged for tokens with their PKCE verifier
// checked, refresh tokens too; user info and logout take the bearer access token. A QR login's ID token
// names the QR page that it completes (qr_complete). All in memory.
package standin

import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object SignInService {

    class Account(val id: String, val loginId: String, val name: String) {
        /**
         * What the app's API keeps for this user (push token, read state, ...), by key.
         */
        val data = ConcurrentHashMap<String, Any>()
    }

    /**
     * One login of an account by a client: the PKCE challenge it was made with, and its tokens.
     */
    class Session(val account: Account, val clientId: String, val codeChallenge: String?) {
        @Volatile
        var refreshToken: String = ""
    }

    private class Code(
        val session: Session,
        val redirectUri: String,
        val nonce: String?,
        val expiresAt: Long,
        val qrComplete: String? = null
    )

    private class AccessToken(val session: Session, val expiresAt: Long)

    /**
     * Lifetime of the access tokens issued from now on, in seconds.
     */
    @Volatile
    var accessTokenLifetime = 3600L

    private val numbers = AtomicInteger()
    private val accounts = ConcurrentHashMap<String, Account>()
    private val codes = ConcurrentHashMap<String, Code>()
    private val accessTokens = ConcurrentHashMap<String, AccessToken>()
    private val refreshTokens = ConcurrentHashMap<String, Session>()

    /**
     * The account signed in on the browser: the one the authorize request logs in.
     */
    @Volatile
    var browserAccount: Account = newAccount()
        private set

    fun install() {
        StandInServer.route("GET", "/oidc/v20/authorize", ::authorize)
        StandInServer.route("GET", "/oidc/v20/qr/read", ::authorize)
        StandInServer.route("POST", "/oidc/v20/token", ::token)
        StandInServer.route("POST", "/oidc/v20/userinfo/clients", ::userInfo)
        StandInServer.route("DELETE", "/oidc/v20/token/clients", ::logout)
    }

    fun reset() {
        accounts.clear()
        codes.clear()
        accessTokens.clear()
        refreshTokens.clear()
        accessTokenLifetime = 3600L
        browserAccount = newAccount()
    }

    /**
     * The session of a valid access token, null for an unknown, revoked or expired one.
     */
    fun sessionOf(accessToken: String): Session? =
        accessTokens[accessToken]?.takeIf { it.expiresAt > StandInServer.now }?.session

    private fun newAccount(): Account {
        val number = numbers.incrementAndGet()
        return Account("user$number", "user$number@tid.example", "User $number").also { accounts[it.id] = it }
    }

    /**
     * With a bearer token (a page opened for a signed-in user) the code goes to that token's user;
     * else to the browser's user, or to a new account for the join page (acr_values=join).
     */
    private fun authorize(call: StandInServer.Call) {
        val clientId = call.params["client_id"]
        val redirectUri = call.params["redirect_uri"]
        if (clientId.isNullOrEmpty() || redirectUri.isNullOrEmpty() || call.params["response_type"] != "code") {
            call.error(400, "1303", "client_id, redirect_uri and response_type=code are required")
            return
        }
        val challenge = call.params["code_challenge"]
        val session = if (call.header("Authorization")?.startsWith("Bearer ") == true) {
            val tokenSession = StandInServer.session(call) ?: return
            Session(tokenSession.account, clientId, tokenSession.codeChallenge)
        } else {
            // A login from the app is a public client's: it must come with an S256 PKCE challenge.
            if (challenge.isNullOrEmpty() || call.params["code_challenge_method"] != "S256") {
                call.error(400, "1303", "code_challenge with code_challenge_method=S256 is required")
                return
            }
            if (call.params["acr_values"] == "join") {
                browserAccount = newAccount()
            }
            Session(browserAccount, clientId, challenge)
        }

        val code = StandInServer.newToken()
        // A QR login (its user code read from the QR page) completes that page: the ID token names it, URL-safe Base64
        val qrComplete = call.params["user_code"]?.let { "https://${call.host}/oidc/v20/qr/complete?user_code=$it" }
        codes[code] = Code(session, redirectUri, call.params["nonce"], StandInServer.now + 600,
            qrComplete?.let { Base64.getUrlEncoder().encodeToString(it.toByteArray()) })
        val query = "code=$code" + (call.params["state"]?.let { "&state=$it" } ?: "")
        call.redirect(redirectUri + (if (redirectUri.contains("?")) "&" else "?") + query)
    }

    private fun token(call: StandInServer.Call) {
        when (call.params["grant_type"]) {
            "authorization_code" -> {
                val code = call.params["code"]?.let { codes.remove(it) }
                if (code == null || code.expiresAt < StandInServer.now ||
                    code.session.clientId != call.params["client_id"] || code.redirectUri != call.params["redirect_uri"]
                ) {
                    call.error(400, "4015", "invalid authorization code")
                    return
                }
                if (!verifierMatches(code.session.codeChallenge, call.params["code_verifier"])) {
                    call.error(400, "4015", "code_verifier does not match the code_challenge")
                    return
                }
                issue(call, code.session, code.nonce, code.qrComplete)
            }
            "refresh_token" -> {
                val session = call.params["refresh_token"]?.let { refreshTokens[it] }
                if (session == null || session.clientId != call.params["client_id"]) {
                    call.error(400, "4015", "invalid refresh token")
                    return
                }
                if (!verifierMatches(session.codeChallenge, call.params["code_verifier"])) {
                    call.error(400, "4015", "code_verifier does not match the code_challenge")
                    return
                }
                refreshTokens.remove(session.refreshToken)
                accessTokens.values.removeIf { it.session == session }
                issue(call, session, null)
            }
            else -> call.error(400, "1303", "unsupported grant_type")
        }
    }

    private fun userInfo(call: StandInServer.Call) {
        val session = StandInServer.session(call) ?: return
        call.respond(200, claims(session.account))
    }

    /**
     * Revokes every token of the bearer token's session.
     */
    private fun logout(call: StandInServer.Call) {
        val session = StandInServer.session(call) ?: return
        accessTokens.values.removeIf { it.session == session }
        refreshTokens.remove(session.refreshToken)
        call.respond(200, emptyMap<String, Any>())
    }

    private fun issue(call: StandInServer.Call, session: Session, nonce: String?, qrComplete: String? = null) {
        val accessToken = StandInServer.newToken()
        accessTokens[accessToken] = AccessToken(session, StandInServer.now + accessTokenLifetime)
        session.refreshToken = StandInServer.newToken()
        refreshTokens[session.refreshToken] = session

        val idClaims = claims(session.account) + mapOf(
            "iss" to StandInServer.url, "aud" to session.clientId, "iat" to StandInServer.now,
            "exp" to StandInServer.now + accessTokenLifetime
        ) + (nonce?.let { mapOf("nonce" to it) } ?: emptyMap()) + (qrComplete?.let { mapOf("qr_complete" to it) } ?: emptyMap())
        call.respond(200, mapOf(
            "access_token" to accessToken,
            "refresh_token" to session.refreshToken,
            "token_type" to "Bearer",
            "expires_in" to accessTokenLifetime,
            "id_token" to listOf(mapOf("alg" to "none"), idClaims).joinToString(".", postfix = ".") { part ->
                Base64.getUrlEncoder().withoutPadding().encodeToString(StandInServer.gson.toJson(part).toByteArray())
            }
        ))
    }

    private fun claims(account: Account): Map<String, Any> =
        mapOf("sub" to account.id, "login_id" to account.loginId, "name" to account.name)

    /**
     * S256: the challenge is the URL-safe Base64 of the verifier's SHA-256. A session made without a
     * challenge takes no verifier.
     */
    private fun verifierMatches(challenge: String?, verifier: String?): Boolean {
        if (challenge == null) return true
        if (verifier.isNullOrEmpty()) return false
        val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray())
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest) == challenge
    }
}
