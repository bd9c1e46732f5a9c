package com.weldano.tid.legacy

import com.skt.tid.SdkFixture
import com.weldano.tid.util.PreferenceUtil
import standin.LegacyApiService
import standin.SignInService

/**
 * The older app's parts on the servers' stand-in: a user whose session the older server opened, kept
 * where the older app keeps its login.
 */
object LegacyFixture {
    const val BRIDGE = "https://app.service.example/web/bridge"

    val account get() = SignInService.browserAccount

    fun setUp() {
        SdkFixture.setUp()
        LegacyApiService.reset()
    }

    /**
     * The login that the older screens read: last login id, session token, its symmetric key and web bridge.
     */
    fun login(): String {
        val (session, key) = LegacyApiService.openSession(account)
        val app = SdkFixture.app
        PreferenceUtil.putValue(app, PreferenceUtil.PREF_LAST_LOGIN_ID, account.id)
        PreferenceUtil.putValue(app, PreferenceUtil.PREF_SESSION_TOKEN, session)
        PreferenceUtil.putValue(app, PreferenceUtil.PREF_SYMMETRIC_KEY, key)
        PreferenceUtil.putValue(app, PreferenceUtil.PREF_WEB_BRIDGE_URL, BRIDGE)
        return session
    }

    /**
     * Idles the main looper until [done] holds.
     */
    fun until(done: () -> Boolean) = SdkFixture.await<Unit> { finish -> Thread { waitFor(done); finish(Unit) }.start() }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "never happened" }
            Thread.sleep(10)
        }
    }
}
