/*
 * Hosts a TidWebView inside Compose, loads a target URL with an access-token header and routes the
 * page's events back to the caller. MainWebView builds the view once in the AndroidView factory.
 * It attaches a JavaScript bridge from getJavascriptInterface and a URL-event handler from
 * createUrlLoadInterface, and loadWebParams fills the view from webParams. Lifecycle events toggle
 * the view's resume state, and two view-model flows trigger either the caller's reload or a fixed
 * page load. Error screens open through an activity-result launcher, whose OK result either moves
 * the web history back or finishes the hosting activity.
 */
package com.weldano.tid.presentation.feature.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.webkit.WebView
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import com.app.jni.NEJni
import com.google.android.gms.common.util.ProcessUtils
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.common.model.PresentWebParams
import com.skt.tid.network.response.ErrorResponse
import com.weldano.tid.sdk.view.custom.ScrollChangeListener
import com.weldano.tid.sdk.view.custom.TidWebView
import com.weldano.tid.sdk.view.custom.UrlLoadInterface
import com.weldano.tid.sdk.view.error.TidNetworkErrorActivity
import com.weldano.tid.sdk.view.error.TidNoResponseActivity
import com.weldano.tid.sdk.view.webview.BrowserFallbackActivity
import com.weldano.tid.sdk.view.webview.TIDWebViewInterface
import com.skt.tid.view.webview.WebViewStorageUtil
import java.util.HashMap
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import timber.log.Timber

@SuppressLint("JavascriptInterface")
@Composable
fun MainWebView(
    webParams: PresentWebParams?,
    viewModel: SharedViewModel,
    onInvalidToken: () -> Unit,
    onReload: (webView: WebView) -> Unit,
    onError: (() -> Unit, String) -> Unit,
    modifier: Modifier = Modifier,
    onScrollStateChanged: (isIdle: Boolean) -> Unit = {}
) {

    // Held in Compose state so that callbacks created before the factory runs can still reach the
    // view. These are the launcher result, the lifecycle observer and the flow collectors, and
    // they all use safe calls, so they do nothing while the view is null.
    var webView by remember { mutableStateOf<TidWebView?>(null) }
    val context = LocalContext.current
    val activityResultLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Going back needs two things: the returned extra must equal the expected marker
                // string, and the web history must have an earlier entry. Otherwise an OK result
                // finishes the activity, and a non-OK result does nothing at all.
                if (result.data?.getStringExtra(NEJni.callProcess("")) == NEJni.callProcess("") && webView?.canGoBack() == true) {
                    webView?.goBack()
                    return@rememberLauncherForActivityResult
                }
                (context as? Activity)?.finish()
            }
        }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Remembered so that the same observer instance is both added and later removed. A fresh
    // instance on each recomposition would not match the one registered on the lifecycle.
    val lifecycleObserver = remember {
        ComposableLifecycleObserver(
            { webView?.setResumeState(true) },
            { webView?.setResumeState(false) }
        )
    }
    // Keyed on lifecycleOwner, so when the owner changes, the observer is removed from the old
    // lifecycle and added to the new one.
    DisposableEffect(lifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        onDispose { lifecycleOwner.lifecycle.removeObserver(lifecycleObserver) }
    }

    val coroutineScope = rememberCoroutineScope()

    // collectLatest cancels a still-running handler when a newer value arrives. Only a true value
    // calls onReload, and only once the view exists.
    LaunchedEffect(viewModel.mainReloadRequest) {
        coroutineScope.launch {
            viewModel.mainReloadRequest.collectLatest { shouldReload ->
                if (shouldReload) {
                    webView?.let { onReload(it) }
                }
            }
        }
    }

    LaunchedEffect(viewModel.mainRefreshHomeRequest) {
        coroutineScope.launch {
            viewModel.mainRefreshHomeRequest.collectLatest {
                // Every emission loads the same fixed URL, whatever value it carries.
                webView?.load(NEJni.callProcess(""))
            }
        }
    }

    AndroidView(
        factory = { ctx ->
            TidWebView(ctx).apply {
                webView = this
                // On API 28 and above, a process whose name differs from the package name gets its
                // process name applied as a WebView data-directory suffix. From Android 9, two
                // processes cannot share one WebView data directory.
                if (Build.VERSION.SDK_INT >= 28 && ctx.packageName != ProcessUtils.getMyProcessName()) {
                    WebViewStorageUtil.applyDataDirectorySuffix(ProcessUtils.getMyProcessName())
                }
                // The bridge is registered under the name that NEJni.callProcess returns. Its task
                // results are passed to handleSubWebView as a task type and a result.
                this.addJavascriptInterface(
                    getJavascriptInterface(
                        { taskType, result ->
                            handleSubWebView(taskType, result)
                        },
                        ctx
                    ),
                    NEJni.callProcess("")
                )

                // The retry callback given here reloads the current page. onError receives it
                // together with the error code, so the caller can offer a retry.
                this.setOnUrlEvent(
                    createUrlLoadInterface(
                        ctx,
                        activityResultLauncher,
                        {
                            webView?.reload()
                        },
                        onInvalidToken,
                        onError
                    )
                )
                this.setOnScrollChangeListener(object : ScrollChangeListener {
                    override fun onScrollStop() {
                        onScrollStateChanged(true)
                    }

                    override fun onScrollStart() {
                        onScrollStateChanged(false)
                    }
                })
                // The factory runs only once, while update runs again on recomposition, so a new
                // webParams value is loaded into the existing view.
                loadWebParams(this, webParams)
            }
        },
        modifier = modifier.fillMaxSize(),
        update = { tidWebView ->
            loadWebParams(tidWebView, webParams)
        }
    )
}

/**
 * True only when the text contains the prefix string immediately followed by the INVALID_TOKEN
 * code. A null text gives false.
 */
private fun containsInvalidToken(text: String?) =
    text?.contains(NEJni.callProcess("") + ErrorResponse.Code.INVALID_TOKEN.code) == true

fun createUrlLoadInterface(
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    onRetry: () -> Unit = {},
    onInvalidToken: () -> Unit = {},
    onError: (() -> Unit, String) -> Unit = { _, _ -> }
): UrlLoadInterface {
    // Login results are checked in this order: network error, temporary error, invalid token. The
    // first match wins, and a result that matches none is ignored.
    return object : UrlLoadInterface {
        override fun onTidLoginResult(type: String?, result: String?) {
            if (containsNetworkError(result)) {
                onError(onRetry, ErrorResponse.Code.NETWORK_ERROR.code.toString())
            } else if (containsTemporaryError(result)) {
                onError(onRetry, ErrorResponse.Code.TEMPORARY_ERROR.code.toString())
            } else if (containsInvalidToken(result)) {
                onInvalidToken()
            }
        }

        override fun onNetworkError(errorType: String) {
            // Only two error-type strings map to an error activity. Any other type returns without
            // launching anything.
            val destinationClass = when (errorType) {
                NEJni.callProcess("") -> TidNetworkErrorActivity::class.java
                NEJni.callProcess("") -> TidNoResponseActivity::class.java
                else -> return
            }
            // If the error activity cannot be launched, the handler falls back to restarting the
            // app.
            try {
                launcher.launch(Intent(context, destinationClass))
            } catch (e: IllegalStateException) {
                restartApp(context)
            } catch (e: ActivityNotFoundException) {
                restartApp(context)
            }
        }

        override fun onUnknownUrl(type: String?, url: String?) {
            Timber.d(NEJni.callProcess("") + type + ", Url : " + url)
            Intent().putExtra(NEJni.callProcess(""), url)
        }

        // Relaunches the app's launcher activity in a new task and ends the process.
        private fun restartApp(context: Context) {
            val packageManager: PackageManager = context.packageManager
            val intent: Intent? = packageManager.getLaunchIntentForPackage(context.packageName)
            val componentName: ComponentName? = intent?.component
            // makeRestartActivityTask builds an intent that clears the existing task and starts
            // the given component as its root.
            val mainIntent = Intent.makeRestartActivityTask(componentName)
            context.startActivity(mainIntent)
            System.exit(0)
            throw RuntimeException(NEJni.callProcess(""))
        }
    }
}

private fun containsNetworkError(text: String?) =
    text?.contains(NEJni.callProcess("") + ErrorResponse.Code.NETWORK_ERROR.code) == true

private fun containsTemporaryError(text: String?) =
    text?.contains(NEJni.callProcess("") + ErrorResponse.Code.TEMPORARY_ERROR.code) == true

/**
 * With params, the view loads targetLinkUri with a single header whose value is a fixed prefix
 * followed by the token, so token "abc" becomes prefix + "abc". Without params, it loads inline
 * HTML text instead of a URL.
 */
private fun loadWebParams(webView: TidWebView, webParams: PresentWebParams?) {
    if (webParams != null) {
        val header = HashMap<String, String>()
        header[NEJni.callProcess("")] = NEJni.callProcess("") + webParams.accessToken
        webView.loadUrl(webParams.targetLinkUri, header)
    } else {
        webView.loadData(NEJni.callProcess(""), "text/html", NEJni.callProcess(""))
    }
}

fun getJavascriptInterface(
    onTaskResult: (taskType: String, result: String?) -> Unit,
    context: Context
): TIDWebViewInterface {
    // Two onResult overloads exist. The one without taskType acts only on browser-open requests,
    // while the three-argument one forwards taskType and result to onTaskResult unchanged.
    return TIDWebViewInterface(object : TIDWebViewInterface.OnResultFromServer {
        override fun onResult(type: TIDWebViewInterface.WebViewProcessType, result: String?) {
            Timber.d(NEJni.callProcess("") + type + NEJni.callProcess("") + result)
            // A null result, or any type other than WEBVIEW_OPEN_BROWSER, is only logged.
            if (type == TIDWebViewInterface.WebViewProcessType.WEBVIEW_OPEN_BROWSER && result != null) {
                val uri = Uri.parse(result)
                try {
                    // Fires an implicit intent for the parsed URI, using the action string from
                    // NEJni.callProcess. When no app can handle it, BrowserFallbackActivity
                    // receives the URI string instead. Any other exception is logged and
                    // swallowed, so nothing is opened.
                    context.startActivity(Intent(NEJni.callProcess(""), uri))
                } catch (e: ActivityNotFoundException) {
                    BrowserFallbackActivity.startBrowserFallbackActivity(context, uri.toString())
                } catch (e: Exception) {
                    e.localizedMessage?.let { Timber.d(it) }
                }
            }
        }

        override fun onResult(
            type: TIDWebViewInterface.WebViewProcessType,
            taskType: String,
            result: String?
        ) {
            onTaskResult(taskType, result)
        }
    })
}
