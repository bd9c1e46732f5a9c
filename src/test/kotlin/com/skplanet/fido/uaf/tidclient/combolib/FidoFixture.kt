/*
 * Provides shared Robolectric setup and helpers for the UAF client tests, and setUp must run
 * before the rest. setUp starts and resets StandInServer, installs the device key store, gives the
 * RP package and this app fixed signature bytes, enrols one fingerprint and trusts the RP's facet.
 * request builds the intent an RP sends and starts ClientActivity with the RP as caller. drive
 * then runs each activity the client starts for a result and feeds its result back until the
 * client finishes. The other helpers build UAF request messages and take apart the response's JSON
 * and TLV assertion.
 */
package com.skplanet.fido.uaf.tidclient.combolib

import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.hardware.fingerprint.FingerprintManager
import android.util.Base64
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.UAFProtocolTag
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.ASMActivity
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.Tlv
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.AuthenticatorSelectorActivity
import com.skplanet.fido.uaf.tidclient.combolib.client.client.ClientActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowLooper
import standin.DeviceKeyStore
import standin.StandInServer
import standin.TrustedFacetsService
import tid.weldano.ssolib.R
import java.security.MessageDigest

/**
 * Plays the relying party's app (RP, signed with its own certificate) that calls the UAF client,
 * and the user at the ASM's screen; the device has an enrolled fingerprint sensor.
 */
object FidoFixture {
    /**
     * The package that request names as the client's caller, so the client's facet check uses this
     * package's certificate.
     */
    const val RP = "com.example.rp"
    const val APP_ID = "https://rp.example/uaf/trustedfacets"
    const val FINGERPRINT = "0001#0000"
    const val PASSCODE = "0001#0001"
    /**
     * URL-safe alphabet, no '=' padding and no line breaks, used for assertions and key IDs.
     */
    private const val URL_SAFE = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
    private val gson = Gson()

    /**
     * Set by setUp. Reading it before setUp throws.
     */
    lateinit var app: Application
    /**
     * Computed again on each read from the bytes that setUp installs as the RP's signature.
     */
    val rpFacet: String
        get() = facet("rp-certificate")

    fun setUp() {
        StandInServer.start()
        StandInServer.reset()
        DeviceKeyStore.install()
        app = RuntimeEnvironment.getApplication()
        val packages = shadowOf(app.packageManager)
        // The RP package's signature is the bytes of the text rp-certificate, which matches
        // rpFacet.
        packages.installPackage(PackageInfo().apply {
            packageName = RP
            signatures = arrayOf(Signature("rp-certificate".toByteArray()))
            applicationInfo = ApplicationInfo().apply { packageName = RP }
        })
        // This app's signature is replaced too, so its facet comes from app-certificate.
        packages.getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("app-certificate".toByteArray()))
        // The sensor reports hardware present and one enrolled fingerprint, so the fingerprint
        // authenticator can be offered and can succeed.
        Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java)).apply {
            setIsHardwareDetected(true)
            setDefaultFingerprints(1)
        }
        TrustedFacetsService.facets.add(rpFacet)
    }

    /**
     * Starts the UAF client as the RP does and plays each ASM screen that it starts ([user] acts
     * there) and the authenticator selector ([select] picks a row). Gives the client's result code
     * and intent.
     */
    fun request(type: String, message: Any? = null, user: (ASMActivity) -> Unit = {}, select: Int = 0, userName: String = "alice"): Pair<Int, Intent> {
        // The intent is explicit, so the client is reached without resolving intent filters. The
        // action, MIME type and UAFIntentType follow the FIDO UAF intent form.
        val intent = Intent("org.fidoalliance.intent.FIDO_OPERATION").setClass(app, ClientActivity::class.java)
            .setType("application/fido.uaf_client+json").putExtra("UAFIntentType", type).putExtra("userName", userName)
        // The message is JSON of a map whose uafProtocolMessage is itself a JSON string, so it is
        // encoded twice. channelBindings is sent only together with a message.
        message?.let { intent.putExtra("message", gson.toJson(mapOf("uafProtocolMessage" to gson.toJson(it)))).putExtra("channelBindings", "{}") }
        val controller = Robolectric.buildActivity(ClientActivity::class.java, intent)
        // The caller is set before setup, so it is already in place while the client is being
        // created.
        shadowOf(controller.get()).setCallingPackage(RP)
        val client = controller.setup().get()
        // A single ten-second budget covers the whole exchange, every nested screen included.
        val deadline = System.currentTimeMillis() + 10_000
        try {
            drive(client, deadline, user, select)
        } finally {
            controller.pause().stop().destroy()
        }
        return shadowOf(client).resultCode to shadowOf(client).resultIntent
    }

    /**
     * Loops until the client finishes. It idles the main looper so posted work runs, then takes
     * the next activity that the client started for a result, plays it and returns its result with
     * receiveResult. It sleeps 5 ms when nothing was started, and it fails once the deadline
     * passes.
     */
    fun drive(client: ClientActivity, deadline: Long, user: (ASMActivity) -> Unit, select: Int) {
        while (!client.isFinishing) {
            check(System.currentTimeMillis() < deadline) { "the client gave no result" }
            ShadowLooper.idleMainLooper()
            val started = shadowOf(client).nextStartedActivityForResult
            if (started == null) {
                Thread.sleep(5)
                continue
            }
            // Started intents must carry a component. Any class other than the ASM or the selector
            // fails the test.
            val (code, data) = when (started.intent.component!!.className) {
                ASMActivity::class.java.name -> asm(started.intent, user)
                AuthenticatorSelectorActivity::class.java.name -> selector(started.intent, select)
                else -> error("unexpected ${started.intent}")
            }
            shadowOf(client).receiveResult(started.intent, code, data)
        }
    }

    private fun asm(intent: Intent, user: (ASMActivity) -> Unit): Pair<Int, Intent?> {
        val controller = Robolectric.buildActivity(ASMActivity::class.java, intent)
        // The ASM sees this app's own package as its caller.
        shadowOf(controller.get()).setCallingPackage(app.packageName)
        val asm = controller.setup().get()
        // user is skipped when the ASM already finished during setup.
        if (!asm.isFinishing) user(asm)
        // Idles once more, so work posted after the user's input runs before the finishing check.
        ShadowLooper.idleMainLooper()
        check(asm.isFinishing) { "the ASM is still waiting" }
        return shadowOf(asm).resultCode to shadowOf(asm).resultIntent
    }

    private fun selector(intent: Intent, row: Int): Pair<Int, Intent?> {
        val selector = Robolectric.buildActivity(AuthenticatorSelectorActivity::class.java, intent).setup().get()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The click goes to position row + 1, so the default select of 0 clicks position 1.
        list.performItemClick(list.adapter.getView(row + 1, null, list), row + 1, 0)
        return shadowOf(selector).resultCode to shadowOf(selector).resultIntent
    }

    /**
     * Each entry is typed into the passcode field and followed by a click on OK. Registration
     * passes two entries, authentication one.
     */
    fun passcode(vararg entries: String): (ASMActivity) -> Unit = { asm ->
        entries.forEach {
            asm.findViewById<EditText>(R.id.fido_combo_passcode_input)!!.setText(it)
            asm.findViewById<View>(R.id.fido_combo_passcode_ok)!!.performClick()
        }
    }

    /**
     * Reports a successful match on the shadow FingerprintManager of the ASM's context.
     */
    val fingerprint: (ASMActivity) -> Unit = { asm ->
        Shadow.extract<ShadowFingerprintManager>(asm.getSystemService(FingerprintManager::class.java)).authenticationSucceeds()
    }

    /**
     * serverData is fixed, so tests can check that it comes back in the response header.
     */
    fun header(op: String, appId: String = APP_ID) =
        mapOf("upv" to mapOf("major" to 1, "minor" to 0), "op" to op, "appID" to appId, "serverData" to "server-data")

    /**
     * Each request gets a fresh token from StandInServer as its challenge.
     */
    fun challenge() = StandInServer.newToken()

    /**
     * All criteria go into one inner list. By UAF policy rules, an authenticator must then meet
     * all of them together.
     */
    fun registration(vararg criteria: Map<String, Any>, userName: String = "alice") =
        listOf(mapOf("header" to header("Reg"), "challenge" to challenge(), "username" to userName, "policy" to mapOf("accepted" to listOf(criteria.toList()))))

    /**
     * An authentication request whose policy accepts each criterion on its own.
     */
    fun authentication(vararg criteria: Map<String, Any>, transaction: String? = null) =
        listOf(mapOf("header" to header("Auth"), "challenge" to challenge(), "policy" to mapOf("accepted" to criteria.map { listOf(it) }))
            + (transaction?.let { mapOf("transaction" to listOf(mapOf("contentType" to "text/plain", "content" to b64(it.toByteArray())))) } ?: emptyMap()))

    /**
     * The first response of the client's UAF message.
     */
    fun response(result: Intent): JsonObject {
        // The result's message is JSON whose uafProtocolMessage is a JSON string holding an array.
        // Two parses reach its first element.
        val message = JsonParser.parseString(result.getStringExtra("message")).asJsonObject
        return JsonParser.parseString(message["uafProtocolMessage"].asString).asJsonArray[0].asJsonObject
    }

    /**
     * The TLV items inside the assertion's outer tag.
     */
    fun assertion(response: JsonObject): List<Tlv> =
        Tlv.read(Tlv.read(Base64.decode(response["assertions"].asJsonArray[0].asJsonObject["assertion"].asString, URL_SAFE))[0].value)

    /**
     * Returns the value bytes of the item with this tag.
     */
    fun item(items: List<Tlv>, tag: UAFProtocolTag): ByteArray = Tlv.find(items, tag.value)

    /**
     * Encodes with the same flags used to decode assertions, so key IDs compare as strings.
     */
    fun b64(bytes: ByteArray): String = Base64.encodeToString(bytes, URL_SAFE)

    /**
     * algorithm is a JCA name such as SHA-256, as the tests pass it.
     */
    fun digest(algorithm: String, data: ByteArray): ByteArray = MessageDigest.getInstance(algorithm).digest(data)

    /**
     * An app's facet, from its signing certificate.
     */
    fun facet(certificate: String): String =
        "android:apk-key-hash:" + Base64.encodeToString(digest("SHA1", certificate.toByteArray()), Base64.NO_WRAP or Base64.NO_PADDING)
}
