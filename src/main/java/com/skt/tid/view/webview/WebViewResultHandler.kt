/*
 * Routes web-view events to the hosting auth activity. Plain results move to the UI thread and go
 * through handleBrowserCommand, which opens an outside app, steps back in web history, or finishes
 * the activity with the result. Sub-task results go straight to the web view on the calling
 * thread.
 */
package com.skt.tid.view.webview

import android.content.Intent
import android.net.Uri
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.utils.Debug
import com.skt.tid.view.customtab.ResultProvidersKt.getPresentWebResult
import com.skt.tid.view.vo.WebProcessResult
import com.weldano.tid.sdk.view.webview.TIDWebViewInterface
import com.weldano.tid.sdk.view.webview.TIDWebViewInterface.OnResultFromServer
import com.weldano.tid.sdk.view.webview.TIDWebViewInterface.WebViewProcessType

internal class WebViewResultHandler(val activity: TidAuthWebViewActivity) : OnResultFromServer {

    /**
     * 전달받은 웹이벤트를 처리한다.
     */
    override fun onResult(type: TIDWebViewInterface.WebViewProcessType, result: String?) {
        Debug.d(">>Type : $type, result : $result")
        // Posting keeps the view and activity calls on the main thread, whatever thread the
        // callback comes in on.
        activity.runOnUiThread { handleBrowserCommand(type, result, activity) }
    }

    override fun onResult(type: TIDWebViewInterface.WebViewProcessType, taskType: String, result: String?) {
        activity.binding.webView.handleSubWebView(taskType, result)
    }

    companion object {
        fun handleBrowserCommand(
            type: WebViewProcessType,
            result: String?,
            activity: TidAuthWebViewActivity
        ) {
            when (type) {
                TIDWebViewInterface.WebViewProcessType.WEBVIEW_OPEN_BROWSER -> {
                    try {
                        // If parsing fails or no app can handle the URI, the exception's message
                        // becomes the finishing result instead.
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(result)))
                    } catch (e: java.lang.Exception) {
                        activity.finishWithResult(type, e.message)
                    }
                }
                TIDWebViewInterface.WebViewProcessType.WEBVIEW_HISTORY_BACK_NOT_DEFINED -> {
                    if (activity.binding.webView.canGoBack()) {
                        activity.binding.webView.goBack()
                    } else {
                        // With no history left, this counts as a user cancel. Any registered
                        // listener gets WEBVIEW_MAIN_CLOSE with this error query string after the
                        // activity finishes.
                        val errorResult =
                            "error=${ErrorResponse.Code.USER_CANCEL.code}&error_description=${ErrorResponse.Code.USER_CANCEL.message}"
                        activity.finish()
                        getPresentWebResult()?.onResult(
                            WebProcessResult(TIDWebViewInterface.WebViewProcessType.WEBVIEW_MAIN_CLOSE, errorResult)
                        )
                    }
                }
                else -> {
                    // Any other type closes the activity and passes on the type and raw result.
                    activity.finishWithResult(type, result)
                }
            }
        }
    }
}
