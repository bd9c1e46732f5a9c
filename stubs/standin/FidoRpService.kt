// Stand-in for the relying party's FIDO server that the FIDO RP client talks to (RpUrl's host): the
// authenticator apps that it is set to list, with the FIDO methods that each user registered through them on
// the asking device; authorize requests that open a FIDO registration (of the asked methods, or of any when
// none is asked), authentication or deregistration for the bearer token's user (an authentication also for
// the user that the login hint names), or a login through a provider app; the UAF requests of such a
// transaction (a challenge issued, a policy of the user's keys) and the check of their responses: a
// registration's surrogate attestation signed by its new key (which the server then keeps), an
// authentication's assertion signed by the registered key over the challenge issued. A successful
// authentication, and a provider's authentication of a consumer's login, issue a login code. All in memory.
package standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object FidoRpService {

    /**
     * The authenticator apps that the server lists for its clients: app_id, application_type (BIO, SCHEME),
     * uri_type (VALIDATION_SCHEME for a provider, RETURN_SCHEME for a consumer), uri, content_provider, ...
     */
    val apps = CopyOnWriteArrayList<Map<String, String>>()

    /**
     * The login codes issued, with their user.
     */
    val codes = ConcurrentHashMap<String, SignInService.Account>()

    /**
     * A key that a user registered: the device and provider app that hold it, its method, AAID, KeyID and
     * public key (X.509).
     */
    class Registration(val account: SignInService.Account, val deviceId: String?, val app: String?, val amr: String,
                       val aaid: String, val keyId: String, val publicKey: ByteArray)

    private class Transaction(val op: String, val account: SignInService.Account?, val amrs: List<String>, val clientId: String,
                              val redirectUri: String?, val state: String?, val deviceId: String?) {
        val id = StandInServer.newToken()
        var appId: String? = null
        var challenge: String? = null
    }

    val registrations = CopyOnWriteArrayList<Registration>()
    private val transactions = ConcurrentHashMap<String, Transaction>()

    /**
     * The authentication methods that the server accepts, by the ACR values that ask for them, and their
     * authenticators' AAIDs.
     */
    private val methods = mapOf("bio-fpt" to "fpt", "pin" to "pin")
    private val aaids = mapOf("fpt" to "0001#0000", "pin" to "0001#0001")
    private val gson get() = StandInServer.gson

    fun install() {
        StandInServer.route("GET", "/public/channel/v10/metadata/clients", ::metadata)
        StandInServer.route("GET", "/oidc/v10/authorize", ::authorize)
        StandInServer.route("POST", "/member/v10/session/authenticate", ::authenticate)
        StandInServer.route("POST", "/uaf/v10/fido/getUafRequest", ::uafRequest)
        StandInServer.route("POST", "/uaf/v10/fido/sendUafResponse", ::uafResponse)
    }

    fun reset() {
        apps.clear()
        codes.clear()
        registrations.clear()
        transactions.clear()
    }

    /**
     * The apps, and per provider app and user the methods registered through it on the device of device_info;
     * the user (sub) as the RP client matches it: the hash of the name in the form that the device keeps it.
     */
    private fun metadata(call: StandInServer.Call) {
        val deviceId = call.params["device_info"]?.let { json(it)["device_id"]?.asString }
        val amrs = registrations.filter { it.app != null && deviceId != null && it.deviceId == deviceId }.groupBy { it.app to it.account }
            .map { (owner, keys) ->
                mapOf("provider_app_id" to owner.first, "os" to "Android", "device_id" to deviceId,
                    "sub" to b64(sha256(b64(owner.second.loginId.toByteArray()).toByteArray())), "amrs" to keys.map { it.amr }.distinct())
            }
        call.respond(200, mapOf("authenticators" to apps, "device_amrs" to amrs, "enable_fido_duplication" to false))
    }

    private fun authorize(call: StandInServer.Call) {
        val clientId = call.params["client_id"]
        if (clientId.isNullOrEmpty()) return call.error(400, "1303", "client_id is required")
        val op = mapOf("fido_reg" to "Reg", "fido_auth" to "Auth", "fido_dereg" to "Dereg")[call.params["prompt"]]
        if (op == null) return providerLogin(call, clientId)

        val account = if (call.header("Authorization") != null) StandInServer.session(call)?.account ?: return
            else if (op == "Auth") accountOf(call.params["login_hint"]) else null
        val redirectUri = call.params["redirect_uri"]
        if (account == null || redirectUri.isNullOrEmpty()) return call.error(400, "1303", "a user and redirect_uri are required")
        val deviceId = call.params["device_info"]?.let { json(it)["device_id"]?.asString }
        val asked = call.params["acr_values"].orEmpty().split(" ").mapNotNull { methods[it] }
        val registered = registrations.filter { it.account == account && it.deviceId == deviceId }.map { it.amr }.distinct()
        val amrs = if (op == "Reg") asked.ifEmpty { methods.values.toList() } else if (asked.isEmpty()) registered else asked.filter { it in registered }
        if (amrs.isEmpty()) return call.error(400, "1303", "no FIDO method to ${op.lowercase()}")

        val transaction = Transaction(op, account, amrs, clientId, redirectUri, call.params["state"], deviceId)
        transactions[transaction.id] = transaction
        call.respond(200, mapOf("op" to op, "app_id" to clientId, "transaction_id" to transaction.id, "amr" to amrs.joinToString(" "),
            "authenticators" to listOf(mapOf("username" to account.loginId, "display" to account.name))))
    }

    /**
     * A consumer's login through a provider app (login_hint: its URI): the provider's URI with the
     * transaction that it authenticates.
     */
    private fun providerLogin(call: StandInServer.Call, clientId: String) {
        val provider = call.params["login_hint"]
        if (apps.none { it["uri"] == provider && it["application_type"] == "SCHEME" }) {
            return call.error(400, "1303", "login_hint names no provider app")
        }
        val transaction = Transaction("Login", null, emptyList(), clientId, call.params["redirect_uri"], call.params["state"], null)
        transactions[transaction.id] = transaction
        call.redirect("$provider${if (provider!!.contains("?")) "&" else "?"}transaction_id=${transaction.id}&client_id=$clientId")
    }

    /**
     * The provider's signed-in user (bearer token) authenticates the consumer's login: a code, at the
     * consumer's return URI (its redirect_uri, or the RETURN_SCHEME app's URI) in the location header.
     */
    private fun authenticate(call: StandInServer.Call) {
        val account = StandInServer.session(call)?.account ?: return
        val segments = call.path.split("/")
        val transaction = transactions[segments.last()]?.takeIf { it.op == "Login" && it.clientId == segments[segments.size - 2] }
            ?: return call.error(400, "1303", "unknown transaction")
        val back = transaction.redirectUri?.takeIf { it.isNotEmpty() } ?: apps.firstOrNull { it["uri_type"] == "RETURN_SCHEME" }?.get("uri")
            ?: return call.error(400, "1303", "no return URI")
        transactions.remove(transaction.id)
        val location = back + query("callback" to code(account), "state" to transaction.state)
        call.addHeader("Location", location)
        call.respond(200, location)
    }

    /**
     * The UAF request of an open FIDO transaction (the context's transactionID).
     */
    private fun uafRequest(call: StandInServer.Call) {
        val context = json(call.json()?.get("context") as? String ?: "{}")
        val transaction = transactions[context["transactionID"]?.asString]
        if (transaction == null || transaction.op != call.json()?.get("op") || transaction.account!!.loginId != context["username"]?.asString) {
            return call.respond(400, mapOf("statusCode" to 1491, "description" to "no such FIDO transaction"))
        }
        val appId = context["appID"]?.asString?.takeIf { it.isNotEmpty() } ?: "https://${call.host}/uaf/trustedfacets"
        transaction.appId = appId
        transaction.challenge = StandInServer.newToken()
        val header = mapOf("upv" to mapOf("major" to 1, "minor" to 0), "op" to transaction.op, "appID" to appId, "serverData" to transaction.id)
        val onDevice = context["matchCriteria"]?.asJsonArray?.map { it.asJsonObject["keyID"].asString }
        val keys = registrations.filter { it.account == transaction.account && it.deviceId == transaction.deviceId }
        val request = when (transaction.op) {
            "Reg" -> mapOf("header" to header, "challenge" to transaction.challenge, "username" to transaction.account!!.loginId,
                "policy" to mapOf("accepted" to transaction.amrs.map { listOf(mapOf("aaid" to listOf(aaids[it]))) }))
            "Auth" -> mapOf("header" to header, "challenge" to transaction.challenge, "policy" to mapOf("accepted" to
                keys.filter { it.amr in transaction.amrs && (onDevice == null || it.keyId in onDevice) }
                    .map { listOf(mapOf("aaid" to listOf(it.aaid), "keyIDs" to listOf(it.keyId))) }))
            else -> {
                val asked = context["aaid"]?.asJsonArray?.map { it.asString }.orEmpty()
                val removed = keys.filter { it.amr in transaction.amrs && (asked.isEmpty() || it.aaid in asked) }
                registrations.removeAll(removed.toSet())
                transactions.remove(transaction.id)
                mapOf("header" to header, "authenticators" to removed.map { mapOf("aaid" to it.aaid, "keyID" to it.keyId) })
            }
        }
        call.respond(200, mapOf("statusCode" to 1200, "uafRequest" to gson.toJson(listOf(request)), "op" to transaction.op))
    }

    /**
     * Checks a registration or authentication response against its transaction (the header's serverData)
     * and the challenge issued; keeps a registered key, or issues the login code of an authentication.
     */
    private fun uafResponse(call: StandInServer.Call) {
        val response = JsonParser.parseString(call.json()?.get("uafResponse") as? String ?: "[]").asJsonArray.firstOrNull()?.asJsonObject
        val header = response?.getAsJsonObject("header")
        val transaction = transactions[header?.get("serverData")?.asString]
        val fcParams = response?.get("fcParams")?.asString
        val finalChallenge = fcParams?.let { json(String(Base64.getUrlDecoder().decode(it))) }
        val assertion = response?.getAsJsonArray("assertions")?.firstOrNull()?.asJsonObject
        if (transaction == null || header?.get("op")?.asString != transaction.op || header["appID"]?.asString != transaction.appId ||
            finalChallenge?.get("challenge")?.asString != transaction.challenge || finalChallenge?.get("appID")?.asString != transaction.appId ||
            finalChallenge?.get("facetID")?.asString !in TrustedFacetsService.facets || assertion?.get("assertionScheme")?.asString != "UAFV1TLV"
        ) {
            return call.respond(400, mapOf("statusCode" to 1491, "description" to "the response answers no open challenge"))
        }
        val items = tlv(tlv(Base64.getUrlDecoder().decode(assertion["assertion"].asString)).values.first())
        val signed = items[if (transaction.op == "Reg") 0x3E03 else 0x3E04] ?: ByteArray(0)
        val data = tlv(signed)
        val aaid = data[0x2E0B]?.let { String(it) }
        val keyId = data[0x2E09]?.let { b64(it) }
        val amr = aaids.entries.firstOrNull { it.value == aaid && it.key in transaction.amrs }?.key
        val key = if (transaction.op == "Reg") data[0x2E0C]
            else registrations.firstOrNull { it.account == transaction.account && it.aaid == aaid && it.keyId == keyId }?.publicKey
        val signature = if (transaction.op == "Reg") items[0x3E08]?.let { tlv(it)[0x2E06] } else items[0x2E06]
        if (amr == null || keyId == null || key == null || signature == null || !data[0x2E0A].contentEquals(sha256(fcParams!!.toByteArray())) ||
            !verifies(key, tag(if (transaction.op == "Reg") 0x3E03 else 0x3E04, signed), signature)
        ) {
            return call.respond(400, mapOf("statusCode" to 1498, "description" to "the assertion does not verify"))
        }
        transactions.remove(transaction.id)
        val context = json(call.json()?.get("context") as? String ?: "{}")
        val location = if (transaction.op == "Reg") {
            registrations.add(Registration(transaction.account!!, transaction.deviceId, context["packageName"]?.asString, amr, aaid!!, keyId, key))
            transaction.redirectUri + query("state" to transaction.state)
        } else {
            transaction.redirectUri + query("code" to code(transaction.account!!), "state" to transaction.state)
        }
        call.respond(200, mapOf("statusCode" to 1200, "transactionId" to transaction.id, "location" to location))
    }

    /**
     * The user whose name the login hint gives, as it is or in the form that the device keeps it.
     */
    private fun accountOf(hint: String?): SignInService.Account? = registrations.map { it.account }
        .firstOrNull { hint != null && (it.loginId == hint || b64(it.loginId.toByteArray()) == hint) }

    private fun code(account: SignInService.Account) = StandInServer.newToken().also { codes[it] = account }

    private fun query(vararg pairs: Pair<String, String?>) =
        pairs.filter { it.second != null }.joinToString("&") { "${it.first}=${it.second}" }.let { if (it.isEmpty()) "" else "?$it" }

    private fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    /**
     * UAF's TLVs: a 16-bit tag and length, little-endian, then the value; by tag.
     */
    private fun tlv(data: ByteArray): Map<Int, ByteArray> {
        val items = LinkedHashMap<Int, ByteArray>()
        var offset = 0
        while (offset + 4 <= data.size) {
            val tag = (data[offset].toInt() and 0xff) or ((data[offset + 1].toInt() and 0xff) shl 8)
            val length = (data[offset + 2].toInt() and 0xff) or ((data[offset + 3].toInt() and 0xff) shl 8)
            items.putIfAbsent(tag, data.copyOfRange(offset + 4, offset + 4 + length))
            offset += 4 + length
        }
        return items
    }

    private fun tag(tag: Int, value: ByteArray) =
        byteArrayOf(tag.toByte(), (tag shr 8).toByte(), value.size.toByte(), (value.size shr 8).toByte()) + value

    /**
     * ECDSA on P-256 with SHA-256 (DER), under a public key in X.509 form.
     */
    fun verifies(publicKey: ByteArray, data: ByteArray, signature: ByteArray): Boolean = try {
        Signature.getInstance("SHA256withECDSA").run {
            initVerify(KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(publicKey)))
            update(data)
            verify(signature)
        }
    } catch (e: Exception) {
        false
    }

    private fun sha256(data: ByteArray) = MessageDigest.getInstance("SHA-256").digest(data)

    private fun b64(data: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(data)
}
