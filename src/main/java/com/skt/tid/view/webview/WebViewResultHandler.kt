package com.skt.tid.view.webview

import android.content.Intent
import android.net.Uri
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.utils.Debug
import com.skt.tid.view.customtab.getPresentWebResult
import com.skt.tid.view.vo.WebProcessResult
import com.skt.tid.view.webview.WebViewBridge.WebEventListener
import com.skt.tid.view.webview.WebViewBridge.WebEventType

class WebViewResultHandler(val activity: TidAuthWebViewActivity) : WebEventListener {

    /**
     * 전달받은 웹이벤트를 처리한다.
     */
    override fun onWebEvent(type: WebViewBridge.WebEventType, result: String?) {
        Debug.d(">>Type : $type, result : $result")
        activity.runOnUiThread { handleBrowserCommand(type, result, activity) }
    }

    override fun onWebEventWithExtra(type: WebViewBridge.WebEventType, taskType: String, result: String?) {
        activity.binding.webView.handleSubWebView(taskType, result)
    }

    companion object {
        fun handleBrowserCommand(
            type: WebEventType,
            result: String?,
            activity: TidAuthWebViewActivity
        ) {
            when (type) {
                WebViewBridge.WebEventType.WEBVIEW_OPEN_BROWSER -> {
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(result)))
                    } catch (e: java.lang.Exception) {
                        activity.finishWithResult(type, e.message)
                    }
                }
                WebViewBridge.WebEventType.WEBVIEW_HISTORY_BACK_NOT_DEFINED -> {
                    if (activity.binding.webView.canGoBack()) {
                        activity.binding.webView.goBack()
                    } else {
                        val errorResult =
                            "error=${ErrorResponse.Code.USER_CANCEL.code}&error_description=${ErrorResponse.Code.USER_CANCEL.message}"
                        activity.finish()
                        getPresentWebResult()?.onResult(
                            WebProcessResult(WebViewBridge.WebEventType.WEBVIEW_MAIN_CLOSE, errorResult)
                        )
                    }
                }
                else -> {
                    activity.finishWithResult(type, result)
                }
            }
        }
    }
}
