/*
 * Checks rules of the UAF client through FidoFixture's request, which runs a UAF_OPERATION on the
 * ASMActivity with a scripted user and gives back the result code and intent. Registration and
 * authentication messages choose an authenticator by its AAID and, for authentication, optionally
 * by key IDs. Each test reads the key ID back out of the response's assertion TLVs to see which
 * key was made or which one signed. FidoFixture.setUp runs before every test.
 */
package com.skplanet.fido.uaf.tidclient.combolib

import android.app.Activity
import android.app.AlertDialog
import android.util.Base64
import android.view.View
import com.google.gson.JsonParser
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.FINGERPRINT
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.PASSCODE
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.assertion
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.authentication
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.b64
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.fingerprint
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.header
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.item
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.passcode
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.registration
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.request
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture.response
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.UAFProtocolTag
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.ASMActivity
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.Tlv
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import tid.weldano.ssolib.R

/**
 * The rules that the UAF jobs rest on: which key signs, who picks the authenticator, and how the
 * user's verification ends a command.
 */
@RunWith(RobolectricTestRunner::class)
class FidoRulesTest {

    @Before
    fun setUp() = FidoFixture.setUp()

    /**
     * Registers a key for userName on the authenticator with that AAID and gives its key ID in
     * base64. The key ID is the TAG_KEYID item of the assertion's TAG_UAFV1_KRD TLV. The RESULT_OK
     * check comes first, so a failed registration stops the test here.
     */
    private fun register(aaid: String, user: (ASMActivity) -> Unit, userName: String = "alice"): String {
        val (code, result) = request("UAF_OPERATION", registration(mapOf("aaid" to listOf(aaid)), userName = userName), user, userName = userName)
        assertEquals(Activity.RESULT_OK, code)
        return b64(item(Tlv.read(Tlv.find(assertion(response(result)), UAFProtocolTag.TAG_UAFV1_KRD.value)), UAFProtocolTag.TAG_KEYID))
    }

    /**
     * Reads the same way from an authentication result: the key ID inside the signed data names
     * the key that signed, to compare with what register gave.
     */
    private fun signingKey(result: android.content.Intent): String =
        b64(item(Tlv.read(Tlv.find(assertion(response(result)), UAFProtocolTag.TAG_UAFV1_SIGNED_DATA.value)), UAFProtocolTag.TAG_KEYID))

    @Test
    fun withKeysOfTwoUsersTheCallersUserSigns() {
        // Both users register a passcode key on the same authenticator. Alice's run is given two
        // passcode entries and Bob's one.
        val alice = register(PASSCODE, passcode("2580", "2580"), userName = "alice")
        val bob = register(PASSCODE, passcode("2580"), userName = "bob")

        // No keyIDs are named, so either user's key could match. The call is made as bob, and only
        // his key may sign.
        val (code, result) = request("UAF_OPERATION", authentication(mapOf("aaid" to listOf(PASSCODE))), passcode("2580"), userName = "bob")

        assertEquals(Activity.RESULT_OK, code)
        assertEquals(bob, signingKey(result))

        // Two policy sets, each naming one user's key. With select = 1 the user's pick lands on
        // the set that names Bob's key.
        val sets = authentication(mapOf("aaid" to listOf(PASSCODE), "keyIDs" to listOf(alice)), mapOf("aaid" to listOf(PASSCODE), "keyIDs" to listOf(bob)))
        val (picked, byKey) = request("UAF_OPERATION", sets, passcode("2580"), select = 1, userName = "bob")
        assertEquals(Activity.RESULT_OK, picked)
        assertEquals(bob, signingKey(byKey))
    }

    @Test
    fun ofARequestInTwoProtocolVersionsTheClientAnswersTheOneOfVersion1_0() {
        // Copies the 1.0 registration with its header's upv raised to 2.0. registration gives a
        // one-entry list here, so message[1] is the 1.0 request.
        val newer = registration(mapOf("aaid" to listOf(PASSCODE))).map { it + ("header" to header("Reg") + ("upv" to mapOf("major" to 2, "minor" to 0))) }
        val message = newer + registration(mapOf("aaid" to listOf(PASSCODE)))

        val (code, result) = request("UAF_OPERATION", message, passcode("2580", "2580"))

        assertEquals(Activity.RESULT_OK, code)
        // fcParams is base64url JSON. Its challenge matching the 1.0 entry shows which request was
        // answered.
        val fcParams = JsonParser.parseString(String(Base64.decode(response(result)["fcParams"].asString, Base64.URL_SAFE))).asJsonObject
        assertEquals(message[1]["challenge"], fcParams["challenge"].asString)
    }

    @Test
    fun whenTwoAuthenticatorsMatchTheUserPicksOne() {
        val fingerprintKey = register(FINGERPRINT, fingerprint)
        val passcodeKey = register(PASSCODE, passcode("2580", "2580"))

        val message = authentication(mapOf("aaid" to listOf(FINGERPRINT), "keyIDs" to listOf(fingerprintKey)),
            mapOf("aaid" to listOf(PASSCODE), "keyIDs" to listOf(passcodeKey)))
        // select = 1 picks the set that names the passcode key, so that key must sign.
        val (code, result) = request("UAF_OPERATION", message, passcode("2580"), select = 1)

        assertEquals(Activity.RESULT_OK, code)
        assertEquals(passcodeKey, signingKey(result))
    }

    @Test
    fun fiveWrongPasscodesInARowEndTheCommandAndTheRightOneCountsAgainFromZero() {
        val key = register(PASSCODE, passcode("2580", "2580"))
        // This is a lambda, so each request below gets a newly built message.
        val message = { authentication(mapOf("aaid" to listOf(PASSCODE), "keyIDs" to listOf(key))) }

        // Five wrong entries end the command with RESULT_CANCELED and the PIN_FAILURE_COUNT code
        // in the errorCode extra.
        val (code, result) = request("UAF_OPERATION", message(), passcode("1111", "1111", "1111", "1111", "1111"))
        assertEquals(Activity.RESULT_CANCELED, code)
        assertEquals(AuthenticatorStatus.PIN_FAILURE_COUNT.code, result.getIntExtra("errorCode", -1))

        assertEquals(Activity.RESULT_OK, request("UAF_OPERATION", message(), passcode("2580")).first)
        // Four wrong entries and then the right one succeed. That holds only if the earlier right
        // entry reset the count to zero.
        val (again, _) = request("UAF_OPERATION", message(), passcode("1111", "1111", "1111", "1111", "2580"))
        assertEquals(Activity.RESULT_OK, again)
    }

    @Test
    fun closingTheFingerprintScreenAndConfirmingCancelsTheRegistrationAndDropsItsKey() {
        // The AndroidKeyStore's entry count before the run. If it is the same afterwards, the
        // cancelled registration left no key behind.
        val keyStore = java.security.KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        val keys = keyStore.size()
        val (code, result) = request("UAF_OPERATION", registration(mapOf("aaid" to listOf(FINGERPRINT))), { asm ->
            asm.findViewById<View>(R.id.close)!!.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        })

        assertEquals(Activity.RESULT_CANCELED, code)
        assertEquals(AuthenticatorStatus.USER_FORCE_CANCEL.code, result.getIntExtra("errorCode", -1))
        assertEquals(keys, keyStore.size())
    }
}
