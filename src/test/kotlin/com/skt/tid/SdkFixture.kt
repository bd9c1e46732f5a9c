package com.skt.tid

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Binder
import com.skt.tid.network.ServerHost
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.network.response.TokenInfo
import com.skt.tid.view.AppToAppBridgeActivity
import com.skt.tid.view.AuthLoginResult
import com.skt.tid.view.customtab.TidCustomTabActivity
import com.weldano.tid.sdk.TidAuthLibExtension
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.DeviceKeyStore
import standin.StandInServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicReference

/**
 * Starts the servers' stand-in and the SDKs on the test's application, and plays the browser.
 */
object SdkFixture {
    const val CLIENT_ID = "client-1"
    const val BROWSER = "com.android.chrome"

    lateinit var app: Application

    fun setUp() {
        StandInServer.start()
        StandInServer.reset()
        DeviceKeyStore.install()
        app = RuntimeEnvironment.getApplication()
        // The SDKs keep their first context and singletons for the process; each test has its own app.
        TidAuthLib.mContext = app
        listOf(TidAuthLib::class.java to "tidAuthLib", TidAuthLibExtension::class.java to "tidAuthLibExt",
            com.skt.tid.utils.PreferenceUtil::class.java to "dataStorage", com.weldano.tid.sdk.utils.PreferenceUtil::class.java to "dataStorage").forEach { (owner, field) ->
            owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        TidAuthLib.initSDK(app, CLIENT_ID)
        TidAuthLibExtension.initSDK(app, CLIENT_ID)
    }

    /**
     * Runs [start] and idles the main looper until its callback gives a value.
     */
    fun <T> await(start: ((T) -> Unit) -> Unit): T {
        val result = AtomicReference<Any?>(Unset)
        start { result.set(it) }
        val deadline = System.currentTimeMillis() + 15_000
        while (result.get() === Unset) {
            check(System.currentTimeMillis() < deadline) { "no result" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        @Suppress("UNCHECKED_CAST")
        return result.get() as T
    }

    fun awaitToken(start: (AuthLoginResult) -> Unit): Pair<TokenInfo?, ErrorResponse?> = await { done ->
        start(object : AuthLoginResult {
            override fun onResponse(tokenInfo: TokenInfo?) = done(tokenInfo to null)
            override fun onFailure(error: ErrorResponse) = done(null to error)
        })
    }

    /**
     * A Custom Tabs browser on the device, which opens web links and whose service does nothing.
     */
    fun installBrowser() {
        val app = RuntimeEnvironment.getApplication()
        val pm = shadowOf(app.packageManager)
        val appInfo = ApplicationInfo().apply { packageName = BROWSER }
        pm.installPackage(PackageInfo().apply { packageName = BROWSER; versionName = "120.0"; applicationInfo = appInfo })
        val page = ComponentName(BROWSER, "$BROWSER.Main")
        pm.addActivityIfNotPresent(page)
        if (pm.getIntentFiltersForActivity(page).isEmpty()) {
            pm.addIntentFilterForActivity(page, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addCategory(Intent.CATEGORY_BROWSABLE)
                addDataScheme("http")
                addDataScheme("https")
            })
        }
        pm.addResolveInfoForIntent(Intent("android.support.customtabs.action.CustomTabsService").setPackage(BROWSER), ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply { packageName = BROWSER; name = "$BROWSER.CustomTabs"; applicationInfo = appInfo }
        })
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(BROWSER, "$BROWSER.CustomTabs"), Binder())
    }

    /**
     * The browser answers a Custom Tab: it opens the tab's URL on the stand-in and hands the redirect that it
     * gets back to the app that the link names, as Android does with an app scheme.
     */
    fun openInBrowser(tab: Intent) {
        assertEquals(BROWSER, tab.`package`)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(browse(tab.dataString!!)))
        RuntimeEnvironment.getApplication().startActivity(link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * The browser opens [url] on the stand-in and gives the redirect it gets back.
     */
    fun browse(url: String, bearer: String? = null): String {
        val connection = URL(ServerHost.resolve(url)).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        bearer?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        assertEquals(302, connection.responseCode)
        return connection.getHeaderField("Location").also { connection.disconnect() }
    }

    /**
     * Logs in as the SDK does with a Custom Tabs browser: the SDK opens the authorize URL in a tab, the
     * browser follows it, and the app scheme brings the redirect back through AppToAppBridgeActivity.
     */
    fun login(start: (AuthLoginResult) -> Unit): Pair<TokenInfo?, ErrorResponse?> {
        installBrowser()
        return awaitToken { callback ->
            start(callback)
            val tabIntent = awaitStarted(TidCustomTabActivity::class.java.name)
            val tab = Robolectric.buildActivity(TidCustomTabActivity::class.java, tabIntent).setup()
            openInBrowser(shadowOf(app).nextStartedActivity)
            Robolectric.buildActivity(AppToAppBridgeActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            tab.pause().newIntent(shadowOf(app).nextStartedActivity).resume()
        }
    }

    /**
     * Idles the main looper until the SDK starts an activity of [className], and gives its intent.
     */
    fun awaitStarted(className: String): Intent {
        val deadline = System.currentTimeMillis() + 15_000
        while (shadowOf(app).peekNextStartedActivity()?.component?.className != className) {
            check(System.currentTimeMillis() < deadline) { "$className not started" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        return shadowOf(app).nextStartedActivity
    }

    private object Unset
}
