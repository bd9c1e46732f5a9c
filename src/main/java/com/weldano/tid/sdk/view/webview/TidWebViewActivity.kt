/*
 * Hosts a login web view that loads a URL taken from the launching intent, registers a JavaScript
 * bridge, and turns page, bridge and error-screen events into one result before finishing. The
 * result goes to whichever of the webResult, customTabResult or presentWebResult listeners the
 * routing in finishWithResult selects. Bridge results are posted to the UI thread through
 * UiThreadResultTask, while URL-load callbacks from the view are handled directly. Error screens
 * are started through resultLauncher, and the flags isResumed, needsReload and awaitingCloseResult
 * carry state from launching such a screen to handling its return.
 */
package com.weldano.tid.sdk.view.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import com.app.jni.NEJni
import com.google.android.gms.common.util.ProcessUtils
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.view.webview.WebViewStorageUtil
import com.weldano.tid.sdk.TidAuthLibExtension
import com.weldano.tid.sdk.databinding.ActivityTidExtWebViewBinding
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

class TidWebViewActivity: BaseActivity() {

    /**
     * Internal so UiThreadResultTask and the launcher callback can reach the web view; assigned in
     * initializeView before initializeWebView reads it.
     */
    internal lateinit var binding: ActivityTidExtWebViewBinding
    /**
     * True only between onResume and onPause. Error callbacks return early while it is false, and
     * it is cleared before an error screen is launched, so a second error arriving while that
     * screen is pending launches nothing.
     */
    private var isResumed = false
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>
    /**
     * Set only by the two error branches of onTidLoginResult; the launcher callback clears it and
     * reloads the page once after the error screen returns.
     */
    private var needsReload = false
    /**
     * Marks the invalid-QR path, so the launcher callback applies its narrower handling of the
     * returned string instead of the default one.
     */
    private var awaitingCloseResult = false

    override fun initializeView() {
        binding = ActivityTidExtWebViewBinding.inflate(layoutInflater).apply {
            setContentView(root)
            ivCloseBtn.setOnClickListener {
                notifyUserCancel()
            }
        }
        // Must run after binding is assigned, because it reads binding.webView and immediately
        // starts loading.
        initializeWebView()
    }

    fun initializeWebView() {
        val wvIntf = webViewInterface
        binding.webView.apply {
            // This first access of the lazy webViewInterface creates the bridge object, which is
            // then exposed to page scripts under a name from NEJni.
            addJavascriptInterface(wvIntf, NEJni.callProcess(""))
            setOnUrlEvent(object : UrlLoadInterface {
                // Reports WEBVIEW_MAIN_CLOSE to webResult before the activity finishes.
                override fun onCloseWindow() {
                    loadCloseTask()
                    finish()
                }

                override fun onTidLoginResult(type: String?, d: String?) {
                    when {
                        // The network-error marker is tested first, so a string carrying both the
                        // network and QR markers takes this branch.
                        d.isNetworkError() -> {
                            if (!isResumed) return
                            isResumed = false
                            needsReload = true
                            resultLauncher.launch(Intent(this@TidWebViewActivity, TidNoResponseActivity::class.java))
                        }
                        // The QR screen opens only when neither the token nor the cancel marker is
                        // present; every other string falls through to a normal result.
                        !d.isInvalidToken() && !d.isUserCancel() && d.isInvalidQrCode() -> {
                            if (!isResumed) return
                            isResumed = false
                            needsReload = true
                            awaitingCloseResult = true
                            val errorIntent = Intent(this@TidWebViewActivity, TidNoResponseActivity::class.java)
                            // When the regex finds no match, the screen is launched without this
                            // extra.
                            d?.extractRegexGroup()?.let { errorIntent.putExtra(NEJni.callProcess(""), it) }
                            resultLauncher.launch(errorIntent)
                        }
                        else -> {
                            finishWithResult(
                                if(NEJni.callProcess("") == type) TIDWebViewInterface.WebViewProcessType.WEBVIEW_REOPEN_INAPP_RESULT
                                else TIDWebViewInterface.WebViewProcessType.APPVIEW_MAIN_LOGIN_RESULT,
                                d
                            )
                        }
                    }
                }
                /**
                 * Resource result callback, web view activity.
                 *
                 * @param type Const
                 * @param d    result data
                 */
                override fun onTidResourceResult(type: String?, d: String?) {
                    // finishWithResult hands this type only to presentWebResult and returns early.
                    finishWithResult(TIDWebViewInterface.WebViewProcessType.WEBVIEW_RESOURCE_RESULT, d)
                }

                /**
                 * Unknown url callback, check url
                 *
                 * @param type Const
                 * @param url  current url
                 */
                override fun onUnknownUrl(type: String?, url: String?) {
                    Debug.d(NEJni.callProcess("") + type + ", Url : " + url)
                    val returnIntent = Intent()
                    returnIntent.putExtra(NEJni.callProcess(""), url)
                    // The result is set before finish so the caller receives the URL; the
                    // extension is told its job is finished afterwards.
                    setResult(RESULT_OK, returnIntent)
                    finish()
                    TidAuthLibExtension.getInstance().finishJob()
                }

                override fun onNetworkError(webViewNetworkError: String) {
                    if (!isResumed) return
                    // Only two specific strings open an error screen; any other value is ignored.
                    // This path never sets needsReload, so the page is not reloaded when the
                    // screen returns.
                    when (webViewNetworkError) {
                        NEJni.callProcess("") -> {
                            isResumed = false
                            resultLauncher.launch(Intent(this@TidWebViewActivity, TidNetworkErrorActivity::class.java))
                        }
                        NEJni.callProcess("") -> {
                            isResumed = false
                            resultLauncher.launch(Intent(this@TidWebViewActivity, TidNoResponseActivity::class.java))
                        }
                        else -> return
                    }
                }
            })
            setServerErrorListener {
                // A server error shows the toolbar layout.
                binding.layoutToolBar.visibility = View.VISIBLE
            }
            setWebViewCloseListener {
                finish()
            }

            // Opens the URL in a Custom Tab built with default settings; this activity stays open.
            setCustomTabListener { url ->
                CustomTabsIntent.Builder().build().launchUrl(this@TidWebViewActivity, Uri.parse(url))
            }

            // Loading starts only after every listener is attached, so events from the first page
            // reach them.
            loadLoginUrl()
        }
    }

    internal fun loadCloseTask() {
        webResult?.onResult(
            WebProcessResult(
                TIDWebViewInterface.WebViewProcessType.WEBVIEW_MAIN_CLOSE
            )
        )
    }

    override fun onBackPressed() {
        // Back presses load a fixed URL into the page instead of calling super, so the back key
        // never finishes the activity directly.
        binding.webView.loadUrl(NEJni.callProcess(""))
    }

    /**
     * Carries one bridge result onto the UI thread and acts on the activity it was built with.
     */
    private class UiThreadResultTask(
        private val type: WebViewProcessType,
        private val result: String?,
        private val activity: TidWebViewActivity
    ) : Runnable {

        override fun run() {
            when (type) {
                WebViewProcessType.WEBVIEW_OPEN_BROWSER -> {
                    // A null result opens nothing and leaves the activity open.
                    if (result != null) {
                        val url = Uri.parse(result)
                        try {
                            val intent = Intent(NEJni.callProcess(""), url)
                            activity.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // With no app able to handle the intent, the URL is shown in
                            // BrowserFallbackActivity; any other exception finishes with its
                            // message as the result.
                            BrowserFallbackActivity.startBrowserFallbackActivity(activity, url.toString())
                        } catch (e: Exception) {
                            activity.finishWithResult(type, e.message)
                        }
                    }
                }
                WebViewProcessType.WEBVIEW_HISTORY_BACK_NOT_DEFINED -> {
                    // Walks back through page history first; only with no history does it report a
                    // user cancel, sent straight to presentWebResult.
                    if (activity.binding.webView.canGoBack()) {
                        activity.binding.webView.goBack()
                    } else {
                        val errCode = ErrorResponse.Code.USER_CANCEL.code
                        val errMessage = ErrorResponse.Code.USER_CANCEL.message
                        activity.finishToPresentWeb(
                            WebViewProcessType.WEBVIEW_MAIN_CLOSE,
                            NEJni.callProcess("") + errCode + NEJni.callProcess("") + errMessage
                        )
                    }
                }
                else -> activity.finishWithResult(type, result)
            }
        }

    }

    private val webViewInterface by lazy {
        TIDWebViewInterface(object : TIDWebViewInterface.OnResultFromServer {
            override fun onResult(type: WebViewProcessType, result: String?) {
                Debug.d(NEJni.callProcess("") + type + NEJni.callProcess("") + result)
                // Every result of this overload is replayed on the UI thread via
                // UiThreadResultTask.
                runOnUiThread(UiThreadResultTask(type, result, this@TidWebViewActivity))
            }

            override fun onResult(type: WebViewProcessType, taskType: String, result: String?) {
                // Unlike the other overload, this passes taskType to the view directly and does
                // not finish the activity.
                binding.webView.handleSubWebView(taskType, result)

            }

        })
    }

    private fun loadLoginUrl() {
        if(intent != null) {
            val url: String? = intent.getStringExtra(NEJni.callProcess(""))

            // An optional value from the intent; when present it is sent as one extra request
            // header, behind a prefix.
            val ua = intent.getStringExtra(NEJni.callProcess(""))
            if (!url.isNullOrEmpty()) {
                Debug.d(NEJni.callProcess("") + url)
                val additionalHeaders = HashMap<String, String>().apply {
                    if (ua != null) put(
                        NEJni.callProcess(""),
                        NEJni.callProcess("") + ua
                    )
                }
                binding.webView.load(url, additionalHeaders)
                // The autofill importance flag exists from API 26; it is set only after a
                // non-empty URL has been loaded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
                }
            } else {
                // A null or empty URL ends the activity with APPVIEW_INVALID_LOGIN_URL; a null
                // intent ends it with a main-close result instead.
                finishWithResult(WebViewProcessType.APPVIEW_INVALID_LOGIN_URL, null)
            }
        } else {
            notifyMainClose()
        }
    }

    /**
     * Finishes with the main-close result.
     */
    private fun notifyMainClose() {
        val result = NEJni.callProcess("")
        finishWithResult(WebViewProcessType.WEBVIEW_MAIN_CLOSE, result)
    }

    /**
     * Finishes with the user-cancel error as main-close result.
     */
    private fun notifyUserCancel() {
        val type = WebViewProcessType.WEBVIEW_MAIN_CLOSE
        val errCode = ErrorResponse.Code.USER_CANCEL.code
        val errMessage = ErrorResponse.Code.USER_CANCEL.message
        finishWithResult(type, NEJni.callProcess("") + errCode + NEJni.callProcess("") + errMessage)
    }

    /**
     * Results containing more than one '?' are cut to the text after the first occurrence of a
     * NEJni string; if that string is absent, indexOf gives -1, the start index becomes 0 and the
     * whole result is kept. Nothing is sent when customTabResult is null.
     */
    private fun notifyCustomTab(type: WebViewProcessType?, result: String?) {
        customTabResult?.let { ct ->
            if (Utils.countOccurrences(result ?: "", '?') > 1) {
                val redirectUrl: String? = if (result != null) {
                    val urlStartIndex = result.indexOf(NEJni.callProcess("")) + 1
                    result.substring(urlStartIndex, result.length)
                } else null
                ct.onResult(WebProcessResult(type, redirectUrl))
            } else {
                ct.onResult(WebProcessResult(type, result))
            }
        }
    }

    internal fun finishWithResult(type: WebViewProcessType?, result: String?) {
        // finish is called first; the listener then receives the result while the activity is
        // finishing.
        finish()

        val processResult = WebProcessResult(type, result)
        if (type == WebViewProcessType.WEBVIEW_RESOURCE_RESULT) {
            presentWebResult?.onResult(processResult)
            return
        }

        // A login result carrying the cancel marker goes only to the custom-tab listener, never to
        // webResult.
        if (type == WebViewProcessType.APPVIEW_MAIN_LOGIN_RESULT && result.isUserCancel()) {
            notifyCustomTab(type, result)
        } else {
            // webResult takes precedence; the custom-tab listener is used only when webResult is
            // null.
            webResult?.also { listener ->
                listener.onResult(processResult)
            } ?: run {
                notifyCustomTab(type, result)
            }
            // A main-close result also reaches presentWebResult, but only when neither of the
            // other two listeners is set.
            if (type == WebViewProcessType.WEBVIEW_MAIN_CLOSE && webResult == null && customTabResult == null) {
                presentWebResult?.onResult(processResult)
            }
        }
    }

    internal fun finishToPresentWeb(type: WebViewProcessType?, result: String?) {
        finish()
        // Bypasses the routing in finishWithResult and informs only presentWebResult.
        presentWebResult?.onResult(WebProcessResult(type, result))
    }

    companion object {
        /**
         * Each marker is a NEJni prefix followed by the decimal text of an error code; the checks
         * below match it anywhere inside the result string.
         */
        private val userCancelMarker: String = ErrorResponse.Code.USER_CANCEL.code.toString().makeMarker()
        private val invalidQrMarker: String = ErrorResponse.Code.INVALID_QR_CODE.code.toString().makeMarker()
        private val invalidTokenMarker: String = ErrorResponse.Code.INVALID_TOKEN.code.toString().makeMarker()
        private val networkErrorMarker: String = ErrorResponse.Code.NETWORK_ERROR.code.toString().makeMarker()

        /**
         * A null string never matches any marker.
         */
        private fun String?.isInvalidQrCode(): Boolean = this != null && contains(invalidQrMarker)
        private fun String?.isInvalidToken(): Boolean = this != null && contains(invalidTokenMarker)
        private fun String?.isNetworkError(): Boolean = this != null && contains(networkErrorMarker)
        private fun String?.isUserCancel(): Boolean = this != null && contains(userCancelMarker)

        private fun String.makeMarker(): String = NEJni.callProcess("") + this
    }


    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
        // Clearing the flag here makes error callbacks that arrive while paused do nothing.
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
        isResumed = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // On API 28 and up, when the process name differs from the package name, a data directory
        // suffix named after the process is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && packageName != ProcessUtils.getMyProcessName()) {
            WebViewStorageUtil.applyDataDirectorySuffix(ProcessUtils.getMyProcessName())
        }
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            when (activityResult.resultCode) {
                RESULT_OK -> {
                    val d = activityResult.data?.getStringExtra(NEJni.callProcess(""))
                    // In the QR case the flag is cleared first, and the activity cancels only when
                    // the returned string matches and the page has history; otherwise it stays on
                    // the page.
                    if (awaitingCloseResult) {
                        awaitingCloseResult = false
                        if (d == NEJni.callProcess("")) {
                            if (binding.webView.canGoBack()) {
                                notifyUserCancel()
                            }
                        }
                    } else {
                        // In the default case a match goes back a page, or cancels when there is
                        // no history; any other value, including a missing extra, cancels.
                        if (d == NEJni.callProcess("")) {
                            if (binding.webView.canGoBack()) binding.webView.goBack()
                            else {
                                notifyUserCancel()
                            }
                        } else {
                            notifyUserCancel()
                        }
                    }
                }
                else -> {
                }
            }
            // 메인로그인 error page(NetworkError NoResponse) 이후에 Reload
            if (needsReload) {
                // Cleared before reloading, so each error screen causes at most one reload.
                needsReload = false
                binding.webView.reload()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the web view after super.onDestroy.
        binding.webView.destroy()
    }

    /**
     * Loads the login URL of the new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, loadLoginUrl would read getIntent and load the extras of the original
        // intent.
        setIntent(intent)
        loadLoginUrl()
    }


    /**
     * Returns capture group 1 of the first match, or null when nothing matches; the pattern must
     * define at least one group, or get(1) throws.
     */
    private fun String.extractRegexGroup(): String? {
        val pattern = Regex(NEJni.callProcess(""))
        val match = pattern.find(this)

        return match?.groupValues?.get(1)
    }
}
