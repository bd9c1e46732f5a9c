package com.weldano.tid.legacy

import android.content.Intent
import android.net.Uri
import com.skt.tid.SdkFixture
import com.skt.tid.view.AppToAppBridgeActivity
import com.skt.tid.view.customtab.TidCustomTabActivity
import com.weldano.tid.util.PreferenceUtil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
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
        launched.clear()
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
     * Lets the device run (its main looper, 10 ms of its clock at a time) until [done] holds.
     */
    fun until(done: () -> Boolean) {
        val deadline = System.nanoTime() + 10_000_000_000
        while (!done()) {
            check(System.nanoTime() < deadline) { "never happened" }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    private val launched = mutableListOf<Intent>()

    /**
     * The first activity started since the test began that [matches] (waiting for it), whatever was started around it.
     */
    fun started(matches: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        until {
            generateSequence { shadowOf(SdkFixture.app).nextStartedActivity }.forEach { launched += it }
            found = launched.firstOrNull(matches)?.also { launched.remove(it) }
            found != null
        }
        return found!!
    }

    fun started(type: Class<*>) = started { it.component?.className == type.name }

    /**
     * Plays the browser of a login that a screen started through the auth SDK: the tab opens the authorize URL,
     * the browser follows it and the app's scheme brings the redirect back.
     */
    fun browserLogin() {
        val tab = Robolectric.buildActivity(TidCustomTabActivity::class.java, started(TidCustomTabActivity::class.java)).setup()
        val redirect = SdkFixture.browse(started { it.action == Intent.ACTION_VIEW && it.component == null }.dataString!!)
        Robolectric.buildActivity(AppToAppBridgeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup()
        tab.pause().newIntent(started(TidCustomTabActivity::class.java)).resume()
    }
}
