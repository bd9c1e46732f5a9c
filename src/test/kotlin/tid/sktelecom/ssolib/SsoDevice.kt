package tid.sktelecom.ssolib

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.net.Uri
import android.os.Binder
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.android.gms.auth.blockstore.BlockstoreClient
import com.skt.tid.SdkFixture
import com.skplanet.fido.uaf.tidclient.RpClient
import com.skplanet.fido.uaf.tidclient.RpHost
import com.skplanet.fido.uaf.tidclient.combolib.FidoFixture
import com.skplanet.fido.uaf.tidclient.util.Request.ACR
import com.skplanet.fido.uaf.tidclient.util.Request.FIDO_TYPE
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBinder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSigningInfo
import standin.SsoService
import standin.StandInServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import tid.sktelecom.ssolib.service.ServiceCommandTask

/**
 * What surrounds the calling app: the device (its packages and their signing certificates), the browser of
 * the in-app login, the SSO server's pages in the web view (their script run as the page would), and a
 * second SSO app that binds the app's SSO service. Starts the servers' stand-in and forgets the SDK's
 * process-wide state, as a new process would.
 */
object SsoDevice {
    const val OTHER_APP = "com.weldano.member"
    const val OTHER_UID = 10_123

    lateinit var app: Application

    fun setUp() {
        StandInServer.start()
        StandInServer.reset()
        SsoService.reset()
        (BlockstoreClient::class.java.getDeclaredField("stored").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        app = RuntimeEnvironment.getApplication()
        if (System.getProperty("sso.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        newProcess()
    }

    /**
     * The app reinstalled: its data gone (the Block Store's kept), its process new.
     */
    fun reinstall() {
        SSOInterface.getDBHandler(app).close()
        app.deleteDatabase("ssolib.db")
        app.getSharedPreferences("ssolib_pref", 0).edit().clear().commit()
        newProcess()
    }

    fun newProcess() {
        listOf("dbHandler", "connectionManager", "appContext", "listener", "lastResult", "channelData", "ssoTokenList",
            "accessToken", "savedDeviceId", "restoreUnifiedDeviceId", "clientID", "httpClient").forEach { set(it, null) }
        set("initialized", false)
        set("isIdle", true)
        CustomTabAuthResultActivity.clearCallback()
        sign(app.packageName)
    }

    fun restoredDeviceId(): String? = SSOInterface::class.java.getDeclaredField("savedDeviceId").apply { isAccessible = true }.get(null) as String?

    private fun set(field: String, value: Any?) =
        SSOInterface::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, value)

    /**
     * The package's signing certificate, the one that the device's SSO library lists for it.
     */
    fun sign(packageName: String, certificate: String = "signing certificate of $packageName") {
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(packageName)
        info.signingInfo = Shadow.newInstanceOf(SigningInfo::class.java).also {
            Shadow.extract<ShadowSigningInfo>(it).setSignatures(arrayOf(Signature(certificate.toByteArray())))
        }
    }

    /**
     * Installs another app, running as [uid], signed with [certificate].
     */
    fun install(packageName: String, uid: Int, certificate: String = "signing certificate of $packageName") {
        val appInfo = ApplicationInfo().apply { this.packageName = packageName; this.uid = uid }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { this.packageName = packageName; applicationInfo = appInfo })
        shadowOf(app.packageManager).setPackagesForUid(uid, packageName)
        sign(packageName, certificate)
    }

    /**
     * Installs another SSO app, running as [uid], whose SSO service gives [records] as its logins; gives the
     * threads on which the service was asked for them.
     */
    fun installSsoApp(packageName: String, uid: Int, vararg records: String): List<Thread> {
        install(packageName, uid)
        val name = ComponentName(packageName, "$packageName.SsoService")
        shadowOf(app.packageManager).addServiceIfNotPresent(name)
        shadowOf(app.packageManager).addIntentFilterForService(name, IntentFilter(ServiceCommandTask.ACTION))
        val askers = CopyOnWriteArrayList<Thread>()
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ISsoService::class.java)) { _, method, _ ->
            if (method.name == "ssoGetTokenInfoAll") arrayOf(*records).also { askers += Thread.currentThread() } else null
        } as ISsoService
        val binder = object : Binder() { override fun queryLocalInterface(descriptor: String) = service }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(ServiceCommandTask.ACTION).setPackage(packageName).setComponent(name), name, binder)
        return askers
    }

    /**
     * The FIDO RP client pointed at another RP host and client id, where nothing answers.
     */
    fun pointRpClientElsewhere() {
        RpClient.setHost("http://localhost:1")
        RpClient.initialize(app, "another-client")
    }

    /**
     * The SSO service that [packageName] gives, bound as another app binds it (by its action).
     */
    fun bindSsoService(packageName: String): ISsoService {
        val intent = Intent("tid.sktelecom.ssolib.ISsoService").setPackage(packageName)
        val service = app.packageManager.resolveService(intent, 0)!!.serviceInfo
        val binder = Robolectric.buildService(Class.forName(service.name).asSubclass(android.app.Service::class.java), intent).create().get().onBind(intent)
        return ISsoService.Stub.asInterface(binder)
    }

    /**
     * Runs [call] as the app that runs as [uid] would make it on a service it bound.
     */
    fun <T> asCaller(uid: Int, call: () -> T): T {
        ShadowBinder.setCallingUid(uid)
        try {
            return call()
        } finally {
            ShadowBinder.reset()
        }
    }

    fun runUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { what }
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
    }

    /**
     * Idles until the SDK starts an activity of [type]; gives its intent.
     */
    fun started(type: Class<*>): Intent {
        runUntil("${type.simpleName} not started") { shadowOf(app).peekNextStartedActivity()?.component?.className == type.name }
        return shadowOf(app).nextStartedActivity
    }

    /**
     * SSOActivity as the SDK starts it, its web view loaded; gives the activity and the web view's URL.
     */
    fun openWebView(): Pair<ActivityController<SSOActivity>, String> {
        val controller = Robolectric.buildActivity(SSOActivity::class.java, started(SSOActivity::class.java)).setup()
        val webView = controller.get().findViewById<WebView>(R.id.ssolib_webview_main)
        runUntil("no page loaded") { shadowOf(webView).lastLoadedUrl != null }
        return controller to shadowOf(webView).lastLoadedUrl
    }

    /**
     * The page at the web view's URL runs its script: each call that it makes on the bridge
     * (AndroidAppSSO.method('argument', ...)) is made on the object that the app added under that name.
     */
    fun runPage(controller: ActivityController<out Activity>, url: String) {
        val page = get(url)
        val webView = controller.get().findViewById<WebView>(R.id.ssolib_webview_main)!!
        Regex("""AndroidAppSSO\.(\w+)\(((?:'[^']*'(?:,\s*)?)*)\)""").findAll(page).forEach { call ->
            callBridge(webView, call.groupValues[1], *Regex("'([^']*)'").findAll(call.groupValues[2]).map { it.groupValues[1] }.toList().toTypedArray())
        }
        finishIfClosed(controller)
    }

    /**
     * A page's call of the app's bridge, by method name.
     */
    fun callBridge(webView: WebView, method: String, vararg args: String): Any? {
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidAppSSO")
        val target = bridge.javaClass.methods.single { it.name == method && it.parameterCount == args.size }
        check(target.isAnnotationPresent(JavascriptInterface::class.java))
        return target.invoke(bridge, *args)
    }

    fun finishIfClosed(controller: ActivityController<out Activity>) {
        ShadowLooper.idleMainLooper()
        if (controller.get().isFinishing) controller.pause().stop().destroy()
    }

    /**
     * The in-app login as the browser (SdkFixture's) runs it: CustomTabAuthResultActivity opens the authorize URL
     * in a tab, the browser follows it, and the redirect comes back to the activity through its scheme.
     */
    fun runBrowser() {
        val controller = Robolectric.buildActivity(CustomTabAuthResultActivity::class.java, started(CustomTabAuthResultActivity::class.java)).setup()
        runUntil("no tab opened") { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val tab = shadowOf(app).nextStartedActivity
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(SdkFixture.browse(tab.dataString!!)))
        check(app.packageManager.resolveActivity(redirect, 0)?.activityInfo?.name == CustomTabAuthResultActivity::class.java.name)
        controller.pause().newIntent(redirect).resume()
        finishIfClosed(controller)
    }

    /**
     * The user's passcode and fingerprint registered for FIDO with the RP server, through the device's FIDO provider
     * app ([host]) and its authenticators, as a FIDO login needs both. The records of the SSO screens that
     * started before are dropped first: they are done, and [host] plays Android for each activity recorded.
     */
    fun registerFido(host: RpHost) {
        while (shadowOf(host.activity).nextStartedActivityForResult != null) continue
        check(host.fido(FIDO_TYPE.REG, ACR.PIN).second == null)
        host.user = FidoFixture.fingerprint
        check(host.fido(FIDO_TYPE.REG, ACR.BIO_FPT).second == null)
    }

    /**
     * The page's call AndroidAppSSO.openTask('initFido', ...) with the RP server's host and the RP client's id;
     * gives the script that the app runs in the page in answer.
     */
    fun initFido(webView: WebView, hostUrl: String, rpClientId: String): String {
        callBridge(webView, "openTask", "initFido", Uri.encode("{\"hostUrl\":\"$hostUrl\",\"rpClientID\":\"$rpClientId\"}"))
        ShadowLooper.idleMainLooper()
        return shadowOf(webView).lastLoadedUrl
    }

    fun get(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    fun decode(value: String): String = URLDecoder.decode(value, "UTF-8")
}
