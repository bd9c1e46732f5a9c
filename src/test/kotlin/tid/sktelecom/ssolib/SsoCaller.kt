package tid.sktelecom.ssolib

import android.content.Context
import android.webkit.WebView
import com.skplanet.fido.uaf.tidclient.RpHost
import com.skt.tid.SdkFixture
import com.skt.tid.network.ServerHost
import org.robolectric.android.controller.ActivityController
import standin.SsoService

/**
 * The calling app's part of the SSO library's jobs: it points the library at its server, initialises it
 * and makes its calls, each answered through its callback as a result map ("error" "0" for success).
 */
object SsoCaller {
    const val CLIENT_ID = "sso-client"
    const val REDIRECT_URI = "com.weldano.tid.sso://callback"

    fun oidc() = hashMapOf("client_id" to CLIENT_ID, "redirect_uri" to REDIRECT_URI, "response_type" to "code", "state" to "state-1")

    fun initialise(context: Context) {
        SSOInterface.setServerURL(ServerHost.resolve("https://${SsoService.HOST}"))
        SSOInterface.setLogEnable(true)
        SSOInterface.initializeSDK(context, CLIENT_ID, "Security", false, false)
    }

    /**
     * A login in the web view: the page logs in the account that the user enters (or the one signed in).
     */
    fun loginInWebView(context: Context, id: String? = null, password: String? = null): HashMap<String, String> =
        SdkFixture.await { done ->
            SSOInterface().login(context, oidc().apply { id?.let { put("id", it) }; password?.let { put("pw", it) } }) { done(it) }
            val (page, url) = SsoDevice.openWebView()
            SsoDevice.runPage(page, url)
        }

    /**
     * A login through Custom Tabs: the device has a Custom Tabs browser.
     */
    fun loginInCustomTab(context: Context): HashMap<String, String> = SdkFixture.await { done ->
        SSOInterface().login(context, oidc()) { done(it) }
        SsoDevice.runBrowser()
    }

    fun ssoAutoLogin(context: Context, loginId: String): HashMap<String, String> = SdkFixture.await { done ->
        SSOInterface().ssoAutoLogin(context, oidc(), loginId, false, false, false) { done(it) }
    }

    fun validate(context: Context, loginId: String): HashMap<String, String> = SdkFixture.await { done ->
        SSOInterface().ssoValidate(context, oidc(), loginId, false) { done(it) }
    }

    /**
     * The member page of a login in the web view; the page reports what it showed.
     */
    fun viewMember(context: Context, loginId: String): HashMap<String, String> = SdkFixture.await { done ->
        SSOInterface().viewMember(context, oidc(), loginId) { done(it) }
        val (page, url) = SsoDevice.openWebView()
        SsoDevice.runPage(page, url)
    }

    /**
     * The join page in the web view: [onPage] runs on its screen and main web view, then the page closes the
     * screen (closeWebView).
     */
    fun joinPage(context: Context, onPage: (ActivityController<SSOActivity>, WebView) -> Unit): HashMap<String, String> =
        SdkFixture.await { done ->
            SSOInterface().joinMember(context, oidc()) { done(it) }
            val (page, _) = SsoDevice.openWebView()
            val main = page.get().findViewById<WebView>(R.id.ssolib_webview_main)!!
            onPage(page, main)
            SsoDevice.callBridge(main, "closeWebView")
            SsoDevice.finishIfClosed(page)
        }

    /**
     * The app's FIDO login from its screen ([host]'s activity), the FIDO RP client initialised by the app ([RpHost]
     * points it at the RP server) and the user's FIDO methods registered on the device.
     */
    fun fidoLogin(host: RpHost, channelId: String): HashMap<String, String> = host.await { done ->
        SSOInterface().fidoLogin(host.activity, oidc(), channelId, RpHost.CLIENT_ID, RpHost.HOST) { done(it) }
    }

    /**
     * A logout of a login (as the account list's logout button makes it).
     */
    fun logout(context: Context, loginId: String): HashMap<String, String> = SdkFixture.await { done ->
        SSOInterface.loginWithSsoId(context, oidc(), loginId, true, false) { done(it) }
    }
}
