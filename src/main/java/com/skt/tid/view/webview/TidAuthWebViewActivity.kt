/*
 * Shows a sign-in page in a WebView and turns what the page reports into a single result for the
 * rest of the library, then closes itself. The start intent gives the URL, an optional bearer
 * token and an option that calls enableUserIVI(). Page events come in through the URL event
 * listener and the "AndroidAppSSO" JavaScript bridge. Each outcome goes through
 * finishWithResult(), which finishes the activity and routes a WebProcessResult to the web view,
 * custom tab or present-web result provider, depending on the type. Network errors open an error
 * screen through activityLauncher, and that screen's "back" or "close" reply either moves the page
 * back or cancels.
 */
package com.skt.tid.view.webview

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import com.google.android.gms.common.util.ProcessUtils
import com.skt.tid.TidAuthLib
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.utils.Debug
import com.skt.tid.utils.Utils
import com.skt.tid.view.BaseActivity2
import com.skt.tid.view.ITidLoginProcessResult
import com.weldano.tid.sdk.view.custom.UrlLoadInterface
import com.skt.tid.view.customtab.ResultProvidersKt.getCustomTabResult
import com.skt.tid.view.customtab.ResultProvidersKt.getPresentWebResult
import com.skt.tid.view.customtab.ResultProvidersKt.getWebViewResult
import com.skt.tid.view.error.TidNetworkErrorActivity
import com.skt.tid.view.error.TidNoResponseActivity
import com.skt.tid.view.vo.WebProcessResult
import com.weldano.tid.sdk.databinding.ActivityTidExtWebViewBinding as ActivityTidAuthWebViewBinding
import com.weldano.tid.sdk.view.webview.TIDWebViewInterface

internal class TidAuthWebViewActivity : BaseActivity2() {

    internal lateinit var binding: ActivityTidAuthWebViewBinding
    private lateinit var activityLauncher: ActivityResultLauncher<Intent>
    /**
     * The bridge is created on first use and sends page calls to a WebViewResultHandler that holds
     * this activity.
     */
    private val jsBridge: TIDWebViewInterface by lazy { TIDWebViewInterface(WebViewResultHandler(this)) }
    /**
     * True only between onResume and onPause. It is also cleared when an error screen is launched,
     * so further errors report nothing until the activity resumes again.
     */
    private var resumed = false

    companion object {
        const val DEFAULT_RESULT_CODE = 0
    }

    override fun initLayout() {
        binding = ActivityTidAuthWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivCloseBtn.setOnClickListener { finishWithUserCancel() }
        setupWebView()
    }

    private fun setupWebView() {
        binding.webView.apply {
            addJavascriptInterface(jsBridge, "AndroidAppSSO")
            setOnUrlEvent(object : UrlLoadInterface {
                override fun onNetworkError(errorType: String) {
                    // Errors that arrive while paused are dropped. Unknown error types return
                    // before resumed is touched.
                    if (!resumed) return
                    val cls = when (errorType) {
                        "no_connection" -> TidNetworkErrorActivity::class.java
                        "no_response" -> TidNoResponseActivity::class.java
                        else -> return
                    }
                    // Clearing the flag before launching means repeated errors launch only one
                    // error screen.
                    resumed = false
                    activityLauncher.launch(Intent(this@TidAuthWebViewActivity, cls))
                }

                override fun onTidLoginResult(loginType: String?, resultData: String?) {
                    // Only the exact value "REOPEN_INAPP" picks the reopen type. Any other value,
                    // null included, is treated as a main login result.
                    val type = if ("REOPEN_INAPP" == loginType)
                        TIDWebViewInterface.WebViewProcessType.WEBVIEW_REOPEN_INAPP_RESULT
                    else TIDWebViewInterface.WebViewProcessType.APPVIEW_MAIN_LOGIN_RESULT
                    finishWithResult(type, resultData)
                }

                override fun onTidResourceResult(resourceType: String?, resultData: String?) {
                    finishWithResult(TIDWebViewInterface.WebViewProcessType.WEBVIEW_RESOURCE_RESULT, resultData)
                }

                override fun onCloseWindow() {
                    // This path tells only the web view provider and has no fallback to
                    // dispatchResult.
                    getWebViewResult()?.onResult(
                        WebProcessResult(TIDWebViewInterface.WebViewProcessType.WEBVIEW_MAIN_CLOSE)
                    )
                    finish()
                }

                // The raw URL is returned to the caller in the "result" extra with RESULT_OK, and
                // the library job is then ended.
                override fun onUnknownUrl(control: String?, url: String?) {
                    Debug.d(">>Type : $control, Url : $url")
                    val intent = Intent().apply {
                        putExtra("result", url)
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                    TidAuthLib.getInstance().finishJob()
                }
            })

            setServerErrorListener { binding.layoutToolBar.visibility = View.VISIBLE }
            setCustomTabListener { url ->
                CustomTabsIntent.Builder().build().launchUrl(this@TidAuthWebViewActivity, Uri.parse(url))
            }

            // With no intent at all, the activity closes with a generic error string that uses
            // code 9999.
            intent?.let {
                val loadUrl = it.getStringExtra("INTENT_LOAD_URL")
                val token = it.getStringExtra("INTENT_TOKEN")
                val useIvi = it.getBooleanExtra("INTENT_USE_IVI", false)
                if (useIvi) enableUserIVI()
                // A missing or empty URL is never loaded and closes with APPVIEW_INVALID_LOGIN_URL
                // and no data.
                if (loadUrl.isNullOrEmpty()) {
                    finishWithResult(TIDWebViewInterface.WebViewProcessType.APPVIEW_INVALID_LOGIN_URL, null)
                } else {
                    Debug.d("Load Url:$loadUrl")
                    val headers = hashMapOf<String, String>()
                    // Without a token, the page loads with no Authorization header.
                    token?.let { headers["Authorization"] = "Bearer $it" }
                    load(loadUrl, headers)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Keeps the autofill service away from the login page
                        window.decorView.importantForAutofill =
                            View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
                    }
                }
            } ?: run {
                finishWithResult(TIDWebViewInterface.WebViewProcessType.WEBVIEW_MAIN_CLOSE, "error=9999&error_description=알 수 없는 오류")
            }
        }
    }

    /**
     * super is not called, so the back key never closes the activity directly. If the page has no
     * historyBack, its error reaches the bridge's onError as WEBVIEW_HISTORY_BACK_NOT_DEFINED.
     */
    override fun onBackPressed() {
        // Back navigation is handled by the loaded page
        binding.webView.loadUrl("javascript:historyBack();")
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A WebView data directory suffix requires API 28. It is applied only when the process
        // name differs from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // WebView data must be kept apart when running outside the main process
            if (packageName != ProcessUtils.getMyProcessName()) {
                WebViewStorageUtil.applyDataDirectorySuffix(ProcessUtils.getMyProcessName())
            }
        }
        // Activity result launchers must be registered before the activity is started, which is
        // why this happens in onCreate.
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> handleResult(result) }
    }

    fun handleResult(result: ActivityResult) {
        // Any result other than RESULT_OK, for example the error screen being backed out of,
        // leaves the page as it is.
        if (result.resultCode != RESULT_OK) {
            return
        }

        val action = result.data?.getStringExtra("action")
        // "back" goes back one page, or cancels when there is no history. "close" always cancels.
        // Other actions are ignored.
        if (action == "back") {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else {
                finishWithUserCancel()
            }
        } else if (action == "close") {
            finishWithUserCancel()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.webView.destroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only later reads of intent see the new extras. The page is not reloaded here.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
        resumed = false
    }

    private fun finishWithUserCancel() {
        // Sends a close with data shaped like "error=<code>&error_description=<message>", taken
        // from USER_CANCEL.
        finishWithResult(
            TIDWebViewInterface.WebViewProcessType.WEBVIEW_MAIN_CLOSE,
            "error=${ErrorResponse.Code.USER_CANCEL.code}&error_description=${ErrorResponse.Code.USER_CANCEL.message}"
        )
    }

    internal fun finishWithResult(type: TIDWebViewInterface.WebViewProcessType?, data: String?) {
        // finish() only schedules the close. The results below are still delivered in this call.
        finish()
        val result = WebProcessResult(type, data)
        when (type) {
            TIDWebViewInterface.WebViewProcessType.APPVIEW_MAIN_LOGIN_RESULT -> {
                // A login result containing "error=1500" skips the web view provider and goes
                // straight to the custom tab provider.
                if (data != null && data.contains("error=1500")) {
                    dispatchResult(type, data)
                } else {
                    // The elvis operator falls back to dispatchResult when getWebViewResult()
                    // gives null.
                    getWebViewResult()?.onResult(result) ?: dispatchResult(type, data)
                }
            }

            TIDWebViewInterface.WebViewProcessType.WEBVIEW_MAIN_CLOSE -> {
                getWebViewResult()?.onResult(result) ?: dispatchResult(type, data)
                // The present-web provider is told only when neither the web view nor the custom
                // tab provider exists.
                if (getWebViewResult() == null && getCustomTabResult() == null) {
                    getPresentWebResult()?.onResult(result)
                }
            }

            TIDWebViewInterface.WebViewProcessType.WEBVIEW_RESOURCE_RESULT -> {
                // Resource results go only to the present-web provider and are dropped if it is
                // absent.
                getPresentWebResult()?.onResult(result)
            }

            else -> {
                // Covers invalid URL, reopen and any other type with the same web view first,
                // custom tab fallback rule.
                getWebViewResult()?.onResult(result) ?: dispatchResult(type, data)
            }
        }
    }

    private fun dispatchResult(type: TIDWebViewInterface.WebViewProcessType?, data: String?) {
        // With no custom tab provider, the result is dropped.
        getCustomTabResult()?.run {
            // With more than one '?', only the part after the first one is passed on
            if (Utils.countOccurrences(data ?: "", '?') > 1) {
                onResult(WebProcessResult(type, data?.substring(data.indexOf("?").plus(1), data.length)))
            } else {
                onResult(WebProcessResult(type, data))
            }
        }
    }
}
