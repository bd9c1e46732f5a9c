/*
 * Hosts an in-app WebView that loads a URL taken from its launching intent and turns the page's
 * outcomes into results for the listeners webResult, customTabResult and presentWebResult. The
 * initializeView step builds the binding and calls initializeWebView, which wires a WebViewClient,
 * URL-event callbacks and a JavaScript bridge, then calls loadInitialUrl. Page events mostly end
 * in finishWithResult, which finishes the activity and picks a listener by result type. Network
 * and invalid-QR outcomes instead open an error screen through activityLauncher. The flags
 * isResumed, needsReload and goBackPending carry state across that round trip into
 * handleActivityResult.
 */
package com.weldano.tid.sdk.view.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import com.app.jni.NEJni
import com.google.android.gms.common.util.ProcessUtils
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.view.webview.WebViewStorageUtil
import com.weldano.tid.sdk.TidAuthLibExtension
import com.weldano.tid.sdk.databinding.ActivityBrowserFallbackBinding
import com.weldano.tid.sdk.utils.Debug
import com.weldano.tid.sdk.utils.Utils
import com.weldano.tid.sdk.view.BaseActivity
import com.weldano.tid.sdk.view.custom.UrlLoadInterface
import com.weldano.tid.sdk.view.customtab.customTabResult
import com.weldano.tid.sdk.view.customtab.presentWebResult
import com.weldano.tid.sdk.view.customtab.webResult
import com.weldano.tid.sdk.view.error.TidNetworkErrorActivity
import com.weldano.tid.sdk.view.error.TidNoResponseActivity
import com.weldano.tid.sdk.view.vo.WebProcessResult
import com.weldano.tid.sdk.view.webview.TIDWebViewInterface.WebViewProcessType

class BrowserFallbackActivity : BaseActivity() {

    companion object {
        private val userCancelMarker: String
        private val invalidQrMarker: String
        private val invalidTokenMarker: String
        private val networkErrorMarker: String

        /**
         * Each marker is one prefix from NEJni.callProcess joined with an ErrorResponse code,
         * built once per class load so the contains checks below compare against fixed strings.
         */
        init {
            val prefix = NEJni.callProcess("")
            userCancelMarker = prefix + ErrorResponse.Code.USER_CANCEL.code
            invalidQrMarker = prefix + ErrorResponse.Code.INVALID_QR_CODE.code
            invalidTokenMarker = prefix + ErrorResponse.Code.INVALID_TOKEN.code
            networkErrorMarker = prefix + ErrorResponse.Code.NETWORK_ERROR.code
        }

        /**
         * Starts a new instance with url stored as an extra, but returns without starting anything
         * when url begins with the string from NEJni.callProcess.
         */
        fun startBrowserFallbackActivity(context: Context, url: String) {
            if (url.startsWith(NEJni.callProcess(""))) {
                return
            }
            val intent = Intent(context, BrowserFallbackActivity::class.java)
            intent.putExtra(NEJni.callProcess(""), url)
            context.startActivity(intent)
        }
    }

    internal lateinit var binding: ActivityBrowserFallbackBinding
    /**
     * True only between onResume and onPause. It is also cleared just before an error screen is
     * launched, so repeated error callbacks launch at most one screen until the next onResume.
     */
    private var isResumed = false
    /**
     * Set before an error screen is launched; handleActivityResult reloads the WebView once and
     * clears it, whatever the result code.
     */
    private var needsReload = false
    /**
     * Set only on the invalid-QR path of onTidLoginResult; it changes how the next RESULT_OK is
     * handled in handleActivityResult.
     */
    private var goBackPending = false

    /**
     * Created on first access, which happens in initializeWebView after binding exists; its
     * callbacks read binding.
     */
    private val webViewInterfaceLazy = lazy { createWebViewInterface() }
    private val webViewInterface: TIDWebViewInterface by webViewInterfaceLazy

    private lateinit var activityLauncher: ActivityResultLauncher<Intent>

    /**
     * The binding must be assigned before initializeWebView, because that method and every
     * listener it installs use binding.
     */
    override fun initializeView() {
        binding = ActivityBrowserFallbackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.ivCloseBtn.setOnClickListener {
            sendUserCancel()
        }

        initializeWebView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Secondary processes need their own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (packageName != ProcessUtils.getMyProcessName()) {
                WebViewStorageUtil.applyDataDirectorySuffix(ProcessUtils.getMyProcessName())
            }
        }

        // Registered during onCreate because the Activity Result API requires registration before
        // the activity reaches STARTED.
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleActivityResult(result)
        }
    }

    override fun onResume() {
        super.onResume()
        // Forwards lifecycle to the WebView; isResumed then allows error screens to be launched
        // again.
        binding.webView.onResume()
        isResumed = true
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
        isResumed = false
    }

    /**
     * Replacing the intent lets loadInitialUrl read the new extra; the existing WebView and its
     * listeners are reused.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        loadInitialUrl()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.webView.destroy()
    }

    private fun initializeWebView() {
        with(binding.webView) {
            // Exposes webViewInterface to page JavaScript under the name returned by
            // NEJni.callProcess.
            addJavascriptInterface(webViewInterface, NEJni.callProcess(""))
            setWebViewClient(createWebViewClient())
            setOnUrlEvent(createUrlLoadInterface())
            // A server error only reveals the toolbar, whose close button sends a user cancel.
            setServerErrorListener { binding.layoutToolBar.visibility = View.VISIBLE }
            // Closing from the page finishes without sending any result.
            setWebViewCloseListener { finish() }
            setCustomTabListener { url ->
                CustomTabsIntent.Builder().build().launchUrl(this@BrowserFallbackActivity, Uri.parse(url))
            }
        }

        loadInitialUrl()
    }

    private fun loadInitialUrl() {
        // A null intent ends with finishWithClose; a missing or empty URL extra ends with
        // APPVIEW_INVALID_LOGIN_URL and a null message.
        if (intent != null) {
            val url = intent.getStringExtra(NEJni.callProcess("")) ?: ""
            if (url.isEmpty()) {
                finishWithResult(WebViewProcessType.APPVIEW_INVALID_LOGIN_URL, null)
            } else {
                Debug.d(NEJni.callProcess("") + url)
                // The header map is passed empty, so no extra headers are sent.
                val customHeaderMap = HashMap<String, String>()
                binding.webView.load(url, customHeaderMap)
                // On API 26 and later the whole window, descendants included, is excluded from
                // autofill.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    (window.decorView).importantForAutofill =
                        View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
                }
            }
        } else {
            finishWithClose()
        }
    }

    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            // Plain http links are reloaded through a rewritten URL
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request gives the text "null", which fails the http check, so the WebView
                // loads normally.
                val url = request?.url.toString()
                if (url.startsWith("http://")) {
                    view?.loadUrl(url.replace(NEJni.callProcess(""), NEJni.callProcess("")))
                    // Returning true cancels the original navigation because the rewritten URL is
                    // loaded in its place; every other scheme returns false.
                    return true
                }
                return false
            }
        }
    }

    private fun createUrlLoadInterface(): UrlLoadInterface {
        return object : UrlLoadInterface {
            override fun onCloseWindow() {
                // webResult hears WEBVIEW_MAIN_CLOSE before the activity finishes.
                loadCloseTask()
                finish()
            }

            override fun onNetworkError(networkClassification: String) {
                if (!isResumed) return

                // Only the two classifications from NEJni.callProcess pick an error screen; any
                // other value returns with no state change.
                val targetActivity = when (networkClassification) {
                    NEJni.callProcess("") -> TidNetworkErrorActivity::class.java
                    NEJni.callProcess("") -> TidNoResponseActivity::class.java
                    else -> return
                }

                isResumed = false
                activityLauncher.launch(Intent(this@BrowserFallbackActivity, targetActivity))
            }

            override fun onTidLoginResult(url: String?, responseParam: String?) {
                val hasNetworkError = containsNetworkErrorMarker(responseParam)

                // The network-error marker wins over every other marker and always opens the
                // no-response screen, followed by a reload on return.
                if (hasNetworkError) {
                    if (!isResumed) return
                    isResumed = false
                    needsReload = true
                    activityLauncher.launch(Intent(this@BrowserFallbackActivity, TidNoResponseActivity::class.java))
                    return
                }

                val isInValidTokenAndUserCancel = containsInvalidTokenMarker(responseParam) ||
                        containsCancelMarker(responseParam)

                val hasInvalidQrCode = containsInvalidQrMarker(responseParam)

                // Finishes with a result unless the invalid-QR marker is present and both the
                // token and cancel markers are absent. A null responseParam has no markers, so it
                // finishes with a null message.
                if (isInValidTokenAndUserCancel || !hasInvalidQrCode) {
                    // The type is WEBVIEW_REOPEN_INAPP_RESULT when url equals the string from
                    // NEJni.callProcess, otherwise APPVIEW_MAIN_LOGIN_RESULT.
                    val webViewResultType = when (NEJni.callProcess("")) {
                        url -> WebViewProcessType.WEBVIEW_REOPEN_INAPP_RESULT
                        else -> WebViewProcessType.APPVIEW_MAIN_LOGIN_RESULT
                    }
                    finishWithResult(webViewResultType, responseParam)
                } else {
                    if (!isResumed) return
                    isResumed = false
                    needsReload = true
                    goBackPending = true
                    val intent = Intent(this@BrowserFallbackActivity, TidNoResponseActivity::class.java).apply {
                        // The redirect extra is added only when extractRedirectParam finds a
                        // match.
                        responseParam?.let { extractRedirectParam(it) }?.let { redirectUri ->
                            putExtra(NEJni.callProcess(""), redirectUri)
                        }
                    }
                    activityLauncher.launch(intent)
                }
            }

            override fun onTidResourceResult(url: String?, responseParam: String?) {
                // The url is ignored; finishWithResult sends this type to presentWebResult alone.
                finishWithResult(WebViewProcessType.WEBVIEW_RESOURCE_RESULT, responseParam)
            }

            override fun onUnknownUrl(url: String?, unknownUrl: String?) {
                Debug.d(NEJni.callProcess("") + url + ", Url : " + unknownUrl)
                // The unknown URL goes back to the calling activity as a RESULT_OK extra, and the
                // library singleton's finishJob runs after finish.
                val intent = Intent().apply {
                    putExtra(NEJni.callProcess(""), unknownUrl)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
                TidAuthLibExtension.getInstance().finishJob()
            }
        }
    }

    private fun sendToCustomTab(resultType: WebViewProcessType?, resultMessage: String?) {
        // Does nothing when customTabResult is null. A null message is counted as empty, so the
        // count is 0.
        customTabResult?.let { listener ->
            val count = Utils.countOccurrences(resultMessage ?: "", '?')
            // With two or more '?' characters, only the text after the first NEJni.callProcess
            // match is sent. If there is no match, indexOf gives -1, startIndex becomes 0, and the
            // whole message is kept.
            if (count > 1) {
                val filteredResult = resultMessage?.let {
                    val startIndex = it.indexOf(NEJni.callProcess("")) + 1
                    it.substring(startIndex)
                }
                listener.onResult(WebProcessResult(resultType, filteredResult))
            } else {
                listener.onResult(WebProcessResult(resultType, resultMessage))
            }
        }
    }

    internal fun loadCloseTask() {
        webResult?.onResult(WebProcessResult(WebViewProcessType.WEBVIEW_MAIN_CLOSE))
    }

    private fun finishWithClose() {
        finishWithResult(WebViewProcessType.WEBVIEW_MAIN_CLOSE, NEJni.callProcess(""))
    }

    /**
     * Calling finish first does not stop this method, and the dispatch below still runs.
     */
    internal fun finishWithResult(resultType: WebViewProcessType?, resultMessage: String?) {
        finish()

        val result = WebProcessResult(resultType, resultMessage)

        // Resource results go only to presentWebResult.
        if (resultType == WebViewProcessType.WEBVIEW_RESOURCE_RESULT) {
            presentWebResult?.onResult(result)
            return
        }

        // Login results that carry the cancel marker skip webResult and go only to the custom-tab
        // path.
        if (resultType == WebViewProcessType.APPVIEW_MAIN_LOGIN_RESULT && containsCancelMarker(resultMessage)) {
            sendToCustomTab(resultType, resultMessage)
            return
        }

        // Other results go to webResult when it is set, otherwise to the custom-tab path, which
        // does nothing without customTabResult.
        webResult?.let { listener ->
            listener.onResult(result)
        } ?: sendToCustomTab(resultType, resultMessage)

        // For example, a user cancel when only presentWebResult is set passes through the no-op
        // custom-tab path and then reaches presentWebResult here.
        if (resultType == WebViewProcessType.WEBVIEW_MAIN_CLOSE &&
            webResult == null &&
            customTabResult == null
        ) {
            presentWebResult?.onResult(result)
        }
    }

    /**
     * Skips the routing in finishWithResult and always targets presentWebResult.
     */
    internal fun finishWithPresentResult(resultType: WebViewProcessType?, resultMessage: String?) {
        finish()
        presentWebResult?.onResult(WebProcessResult(resultType, resultMessage))
    }

    private fun createWebViewInterface(): TIDWebViewInterface {
        return TIDWebViewInterface(object : TIDWebViewInterface.OnResultFromServer {
            override fun onResult(
                processType: WebViewProcessType,
                processResult: String?
            ) {
                Debug.d(NEJni.callProcess("") + processType + NEJni.callProcess("") + processResult)

                // The work is posted to the UI thread because it touches views and starts
                // activities.
                runOnUiThread {
                    when (processType) {
                        WebViewProcessType.WEBVIEW_OPEN_BROWSER -> {
                            // A null URI is ignored. When no activity can handle the intent, the
                            // URI opens in a new instance of this screen. Any other exception
                            // finishes with its message.
                            processResult?.let { uri ->
                                val parsedUri = Uri.parse(uri)
                                try {
                                    startActivity(
                                        Intent(
                                            NEJni.callProcess(""),
                                            parsedUri
                                        )
                                    )
                                } catch (ex: ActivityNotFoundException) {
                                    startBrowserFallbackActivity(
                                        this@BrowserFallbackActivity,
                                        parsedUri.toString()
                                    )
                                } catch (ex: Exception) {
                                    finishWithResult(processType, ex.message)
                                }
                            }
                        }

                        WebViewProcessType.WEBVIEW_HISTORY_BACK_NOT_DEFINED -> {
                            // Page history is consumed first; with none left, the activity
                            // finishes straight to presentWebResult with a USER_CANCEL code and
                            // message.
                            if (binding.webView.canGoBack()) {
                                binding.webView.goBack()
                            } else {
                                finishWithPresentResult(
                                    WebViewProcessType.WEBVIEW_MAIN_CLOSE,
                                    NEJni.callProcess("") + ErrorResponse.Code.USER_CANCEL.code + NEJni.callProcess("") + ErrorResponse.Code.USER_CANCEL.message
                                )
                            }
                        }

                        else -> {
                            finishWithResult(processType, processResult)
                        }
                    }
                }
            }

            override fun onResult(
                processType: WebViewProcessType,
                viewType: String,
                sdkResult: String?
            ) {
                // This overload ignores processType and forwards the view type and result to the
                // WebView.
                binding.webView.handleSubWebView(viewType, sdkResult)
            }
        })
    }

    private fun canGoBackFor(baseUrl: String?): Boolean {
        // True only when baseUrl equals the NEJni.callProcess string and the WebView has history.
        return baseUrl.equals(NEJni.callProcess("")) && binding.webView.canGoBack()
    }

    private fun sendUserCancel() {
        // The cancel is routed as WEBVIEW_MAIN_CLOSE, so finishWithResult's fallback to
        // presentWebResult can apply.
        finishWithResult(
            WebViewProcessType.WEBVIEW_MAIN_CLOSE,
            NEJni.callProcess("") + ErrorResponse.Code.USER_CANCEL.code + NEJni.callProcess(
                ""
            ) + ErrorResponse.Code.USER_CANCEL.message
        )
    }

    private fun handleActivityResult(result: ActivityResult) {
        // Only RESULT_OK changes navigation. With goBackPending set, the flag is cleared and a
        // cancel is sent only when canGoBackFor holds. Without it, the WebView goes back when
        // allowed and otherwise cancels.
        if (result.resultCode == Activity.RESULT_OK) {
            val baseUrl = result.data?.getStringExtra(NEJni.callProcess(""))

            if (goBackPending) {
                goBackPending = false
                if (canGoBackFor(baseUrl)) {
                    sendUserCancel()
                }
            } else if (canGoBackFor(baseUrl)) {
                binding.webView.goBack()
            } else {
                sendUserCancel()
            }
        }

        // The reload runs even after a non-OK result. isResumed is restored by onResume, not here.
        if (needsReload) {
            needsReload = false
            binding.webView.reload()
        }
    }

    private fun containsCancelMarker(input: String?): Boolean {
        // A null input never matches; the other contains checks below follow the same rule.
        return input?.contains(userCancelMarker) == true
    }

    private fun containsInvalidQrMarker(input: String?): Boolean {
        return input?.contains(invalidQrMarker) == true
    }

    private fun containsInvalidTokenMarker(input: String?): Boolean {
        return input?.contains(invalidTokenMarker) == true
    }

    private fun containsNetworkErrorMarker(input: String?): Boolean {
        return input?.contains(networkErrorMarker) == true
    }

    private fun extractRedirectParam(responseParam: String): String? {
        // Returns capture group 1 of the first match of the NEJni.callProcess pattern, or null
        // when nothing matches.
        val regex = Regex(NEJni.callProcess(""))
        val matchResult = regex.find(responseParam)
        return matchResult?.groupValues?.get(1)
    }
}
