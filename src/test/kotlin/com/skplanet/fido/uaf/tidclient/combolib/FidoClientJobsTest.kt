/*
 * Tests the UAF client end to end under Robolectric. Each test builds a UAF message with
 * FidoFixture and starts ClientActivity through FidoFixture.request, which plays every ASM or
 * selector screen with a scripted user. It then checks the result intent, the TLV assertion inside
 * it, the ASM's key records and the AndroidKeyStore. The register helper runs first in most tests,
 * so authentication and deregistration work on a key made in the same test. Signatures are checked
 * with FidoRpService.verifies against the public key read from the registration's KRD.
 */
package com.skplanet.fido.uaf.tidclient.combolib

import android.app.Activity
import android.app.AlertDialog
import android.util.Base64
import com.google.gson.JsonParser
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.APP_ID
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.FINGERPRINT
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.PASSCODE
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.assertion
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.authentication
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.b64
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.digest
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.fingerprint
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.header
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.item
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.passcode
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.registration
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.request
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.response
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.UAFProtocolTag
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.AsmAuthenticatorManager
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.Tlv
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.FidoRpService
import standin.TrustedFacetsService
import java.security.KeyStore

/**
 * The UAF client's jobs, each started as the RP's app starts it, through the ASM and the
 * authenticators as the user answers them.
 */
@RunWith(RobolectricTestRunner::class)
class FidoClientJobsTest {

    /**
     * Runs FidoFixture.setUp before each test. It resets StandInServer, installs the device key
     * store, installs the RP package with its certificate and adds the RP's facet to the trusted
     * list.
     */
    @Before
    fun setUp() = FidoFixture.setUp()

    /**
     * keyId is the URL-safe Base64 of the KRD's key ID bytes. It is kept so later requests can
     * name the key, and publicKey so later signatures can be verified.
     */
    private class Registered(val keyId: String, val publicKey: ByteArray)

    /**
     * Registers a key on the authenticator that [aaid] names, and checks the response.
     */
    private fun register(aaid: String, user: (com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.ASMActivity) -> Unit): Registered {
        // The policy has a single criterion naming only this AAID.
        val message = registration(mapOf("aaid" to listOf(aaid)))
        // user runs at each ASM screen. The pair holds the client's result code and intent.
        val (code, result) = request("UAF_OPERATION", message, user)
        assertEquals(Activity.RESULT_OK, code)
        // The default of -1 stands for a missing errorCode extra, which fails this check.
        assertEquals(AuthenticatorStatus.OK.code, result.getIntExtra("errorCode", -1))
        val response = response(result)
        // The serverData that header() puts in the request must come back unchanged.
        assertEquals("server-data", response["header"].asJsonObject["serverData"].asString)
        // fcParams is URL-safe Base64 JSON. Its challenge must equal the request's, and its
        // facetID must be the facet of the certificate that setUp installs for the RP package.
        val fcParams = JsonParser.parseString(String(Base64.decode(response["fcParams"].asString, Base64.URL_SAFE))).asJsonObject
        assertEquals(message[0]["challenge"], fcParams["challenge"].asString)
        assertEquals(FidoFixture.rpFacet, fcParams["facetID"].asString)
        // The registration data (KRD) is signed by its own new key (surrogate attestation).
        val items = assertion(response)
        // Tlv.find returns only the KRD's value bytes, and Tlv.read splits them into inner items.
        val krd = Tlv.find(items, UAFProtocolTag.TAG_UAFV1_KRD.value)
        val krdItems = Tlv.read(krd)
        assertEquals(aaid, String(item(krdItems, UAFProtocolTag.TAG_AAID)))
        // The final challenge is the SHA-256 of the fcParams string as sent, not of its decoded
        // JSON.
        assertArrayEquals(digest("SHA-256", response["fcParams"].asString.toByteArray()), item(krdItems, UAFProtocolTag.TAG_FINAL_CHALLENGE))
        val publicKey = item(krdItems, UAFProtocolTag.TAG_PUB_KEY)
        // Here the signature is nested inside the surrogate attestation item, so that item's value
        // is parsed again to find it.
        val signature = item(Tlv.read(item(items, UAFProtocolTag.TAG_ATTESTATION_BASIC_SURROGATE)), UAFProtocolTag.TAG_SIGNATURE)
        // The signed bytes are the KRD wrapped again in its own tag, because find stripped the
        // tag.
        assertTrue(FidoRpService.verifies(publicKey, Tlv.of(UAFProtocolTag.TAG_UAFV1_KRD.value, krd), signature))
        // The key ID is encoded with the same flags used for the ASM's record and the key store
        // alias, which the next test compares against.
        return Registered(b64(item(krdItems, UAFProtocolTag.TAG_KEYID)), publicKey)
    }

    @Test
    fun discoveryListsTheFingerprintAndPasscodeAuthenticators() {
        // DISCOVER carries no message, so request adds neither uafProtocolMessage nor
        // channelBindings.
        val (code, result) = request("DISCOVER")

        assertEquals(Activity.RESULT_OK, code)
        assertEquals("DISCOVER_RESULT", result.getStringExtra("UAFIntentType"))
        val data = JsonParser.parseString(result.getStringExtra("discoveryData")).asJsonObject
        val authenticators = data["availableAuthenticators"].asJsonArray.map { it.asJsonObject }
        // Sorting keeps the check independent of the order in which the client lists
        // authenticators.
        assertEquals(listOf(FINGERPRINT, PASSCODE), authenticators.map { it["aaid"].asString }.sorted())
        assertEquals(listOf(2, 4), authenticators.map { it["userVerification"].asInt }.sorted())
        // Only the first listed authenticator's scheme is checked.
        assertEquals("UAFV1TLV", authenticators[0]["assertionScheme"].asString)
    }

    @Test
    fun registrationWithAPasscodeReturnsASignedRegistrationAndKeepsTheKey() {
        // Two entries: the same passcode is typed twice, and each entry is followed by OK.
        val registered = register(PASSCODE, passcode("123456", "123456"))

        // A new AsmAuthenticatorManager on the app reads the key records. There must be exactly
        // one, for the new key, under APP_ID.
        val keys = AsmAuthenticatorManager(FidoFixture.app).keyInfos
        assertEquals(listOf(registered.keyId), keys.map { it.keyId })
        assertEquals(APP_ID, keys[0].appId)
        // The key ID also serves as the key's alias in AndroidKeyStore.
        assertTrue(KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.containsAlias(registered.keyId))
    }

    @Test
    fun authenticationShowsTheTransactionAndSignsItWithTheRegisteredKey() {
        val registered = register(PASSCODE, passcode("123456", "123456"))
        // Set inside the user callback, while the ASM's dialog is still showing.
        var shown: CharSequence? = null

        // The policy names both the AAID and the registered key ID. The transaction text goes out
        // as text/plain content in Base64.
        val message = authentication(mapOf("aaid" to listOf(PASSCODE), "keyIDs" to listOf(registered.keyId)), transaction = "Pay 10,000 KRW")
        val (code, result) = request("UAF_OPERATION", message, { asm ->
            shown = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message
            // Authentication asks for the passcode once.
            passcode("123456")(asm)
        })

        assertEquals(Activity.RESULT_OK, code)
        assertEquals("Pay 10,000 KRW", shown.toString())
        val response = response(result)
        val items = assertion(response)
        val signedData = Tlv.find(items, UAFProtocolTag.TAG_UAFV1_SIGNED_DATA.value)
        val signed = Tlv.read(signedData)
        assertEquals(registered.keyId, b64(item(signed, UAFProtocolTag.TAG_KEYID)))
        // The signed data carries the SHA-256 of the raw transaction text. This ties the shown
        // text to the signature.
        assertArrayEquals(digest("SHA-256", "Pay 10,000 KRW".toByteArray()), item(signed, UAFProtocolTag.TAG_TRANSACTION_CONTENT_HASH))
        assertArrayEquals(digest("SHA-256", response["fcParams"].asString.toByteArray()), item(signed, UAFProtocolTag.TAG_FINAL_CHALLENGE))
        // Unlike registration, the signature is a sibling of SIGNED_DATA in the assertion, and it
        // verifies with the key from registration.
        assertTrue(FidoRpService.verifies(registered.publicKey, Tlv.of(UAFProtocolTag.TAG_UAFV1_SIGNED_DATA.value, signedData), item(items, UAFProtocolTag.TAG_SIGNATURE)))
    }

    @Test
    fun deregistrationRemovesTheKey() {
        val registered = register(PASSCODE, passcode("123456", "123456"))

        // A Dereg message has no challenge or policy, only the AAID and the key ID to remove.
        val message = listOf(mapOf("header" to header("Dereg"), "authenticators" to listOf(mapOf("aaid" to PASSCODE, "keyID" to registered.keyId))))
        // The default no-op user is enough. The asm helper fails if the ASM is still waiting after
        // it.
        val (code, result) = request("UAF_OPERATION", message)

        assertEquals(Activity.RESULT_OK, code)
        assertEquals("UAF_OPERATION_RESULT", result.getStringExtra("UAFIntentType"))
        assertTrue(AsmAuthenticatorManager(FidoFixture.app).keyInfos.isEmpty())
        // Both the ASM's record and the key store entry are gone.
        assertTrue(!KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.containsAlias(registered.keyId))
    }

    @Test
    fun theFingerprintRegistersAndAuthenticates() {
        // fingerprint makes the shadow sensor report a match. setUp enrolled one finger.
        val registered = register(FINGERPRINT, fingerprint)

        // The criterion names no AAID, only userVerification 2. The check below expects the
        // fingerprint authenticator's AAID in the signed data.
        val (code, result) = request("UAF_OPERATION", authentication(mapOf("userVerification" to 2, "keyIDs" to listOf(registered.keyId))), fingerprint)

        assertEquals(Activity.RESULT_OK, code)
        val items = assertion(response(result))
        val signedData = Tlv.find(items, UAFProtocolTag.TAG_UAFV1_SIGNED_DATA.value)
        assertEquals(FINGERPRINT, String(item(Tlv.read(signedData), UAFProtocolTag.TAG_AAID)))
        assertTrue(FidoRpService.verifies(registered.publicKey, Tlv.of(UAFProtocolTag.TAG_UAFV1_SIGNED_DATA.value, signedData), item(items, UAFProtocolTag.TAG_SIGNATURE)))
    }

    @Test
    fun aPolicyThatNoAuthenticatorMatchesIsRefused() {
        // This AAID belongs to neither authenticator that discovery lists.
        val (code, result) = request("UAF_OPERATION", registration(mapOf("aaid" to listOf("FFFF#0001"))))

        // A refusal comes back as RESULT_CANCELED, with the reason in errorCode.
        assertEquals(Activity.RESULT_CANCELED, code)
        assertEquals(AuthenticatorStatus.NO_SUITABLE_AUTHENTICATOR.code, result.getIntExtra("errorCode", -1))
    }

    @Test
    fun aFacetThatTheAppIdDoesNotTrustIsRefused() {
        // The trusted list is replaced with an unrelated facet, so the RP's facet is no longer in
        // it.
        TrustedFacetsService.facets.clear()
        TrustedFacetsService.facets.add("android:apk-key-hash:another-app")

        val (code, result) = request("UAF_OPERATION", registration(mapOf("aaid" to listOf(PASSCODE))))

        assertEquals(Activity.RESULT_CANCELED, code)
        assertEquals(AuthenticatorStatus.UNTRUSTED_FACET_ID.code, result.getIntExtra("errorCode", -1))
        // No key record is left after the facet check fails.
        assertTrue(AsmAuthenticatorManager(FidoFixture.app).keyInfos.isEmpty())
    }
}
