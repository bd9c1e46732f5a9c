/*
 * One Robolectric run that drives RpHost through the client's jobs in order and prints each
 * result, asserting nothing. The order matters: login needs both the passcode and the fingerprint
 * registered first, and deregistration removes what the earlier steps made. FidoRpJobsTest checks
 * the same steps.
 */
package com.skplanet.fido.uaf.tidclient

import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture
import com.skplanet.fido.uaf.tidclient.util.Request.ACR
import com.skplanet.fido.uaf.tidclient.util.Request.FIDO_TYPE
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The FIDO RP client's example (see README): a host app's part, with the servers' stand-in as the RP server,
 * printed step by step. Surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner::class)
class FidoRpExample {
    @Test
    fun run() {
        val host = RpHost.setUp()
        println("== initialize: client ${RpClient.getRpClientId()}, host ${RpHost.HOST}, facet ${RpHost.FACET}")
        println("== authenticator list: ${host.authenticators()}")
        println("== registration with the passcode (${RpHost.PASSCODE}): ${host.fido(FIDO_TYPE.REG, ACR.PIN)}")
        // host.user sets how the user answers the next prompts; the fingerprint serves the
        // registration, the login and the provider login that follow.
        host.user = FidoFixture.fingerprint
        println("== registration through requestFIDOReg, the fingerprint picked: ${host.register()}")
        println("== the device's methods: ${host.authenticators().first?.deviceAMRS}")
        println("== login with FIDO (fingerprint): ${host.login()}")
        val (login, failure) = host.providerLogin()
        println("== provider-to-consumer login: the consumer's login code ${login?.callBackCode} (code ${login?.code}), failure ${failure?.code}")
        // The web registration answers with the same passcode that the first registration used.
        host.user = FidoFixture.passcode(RpHost.PASSCODE)
        val (scripts, answer) = host.webRegistration()
        println("== web page: discover\n${scripts[0]}\n== web page: checkPolicy\n${scripts[1]}")
        println("== web page: processUAFOperation\n${scripts[2]}\n== web page: the RP server's answer, given to notifyUAFResult\n$answer")
        println("== deregistration: ${host.fido(FIDO_TYPE.DEREG)}")
    }
}
