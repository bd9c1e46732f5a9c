/*
 * Exposes methods that JavaScript in a WebView page can call. Each call logs its argument and, for
 * most methods, forwards it to the listener tagged with a WebViewProcessType. A null listener
 * means every call is only logged. Several methods never reach the listener, and onError forwards
 * only one specific message.
 */
package com.weldano.tid.sdk.view.webview

import android.webkit.JavascriptInterface
import com.skt.tid.utils.Debug
import com.skt.tid.utils.extension.urlDecode

class TIDWebViewInterface(private val listener: OnResultFromServer?) {

    /**
     * The overload with taskType is used only by openTask. All other forwarding methods use the
     * two-argument form.
     */
    interface OnResultFromServer {
        fun onResult(type: WebViewProcessType, result: String?)
        fun onResult(type: WebViewProcessType, taskType: String, result: String?)
    }

    /**
     * None of the APPVIEW_ values is sent by this class; they are set on the native side, as in
     * TidAuthWebViewActivity.
     */
    enum class WebViewProcessType {
        WEBVIEW_MAIN_LOGIN_RESULT,
        WEBVIEW_MAIN_APP_TO_APP_LOGIN_RESULT,
        WEBVIEW_MAIN_CLOSE,
        WEBVIEW_DIALOG_POPUP_OPEN,
        WEBVIEW_POPUP_OPEN,
        WEBVIEW_OPEN_BROWSER,
        WEBVIEW_POPUP_CLOSE,
        WEBVIEW_POPUP_RESULT,
        WEBVIEW_REQUEST_PERSON_INFO,
        WEBVIEW_OPEN_TASK,
        WEBVIEW_HISTORY_BACK_NOT_DEFINED,
        APPVIEW_MAIN_LOGIN_RESULT,
        WEBVIEW_RESOURCE_RESULT,
        WEBVIEW_REOPEN_INAPP_RESULT,
        APPVIEW_INVALID_LOGIN_URL,
        APPVIEW_FAIL_CUSTOM_TAB,
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so the listener is called
     * off the main thread.
     */
    @JavascriptInterface
    fun loginResult(result: String?) {
        Debug.d(result)
        listener?.onResult(WebViewProcessType.WEBVIEW_MAIN_LOGIN_RESULT, result)
    }

    @JavascriptInterface
    fun popupResult(result: String?) {
        Debug.d("popup result = $result")
        listener?.onResult(WebViewProcessType.WEBVIEW_POPUP_RESULT, result)
    }

    @JavascriptInterface
    fun closeWebView() {
        Debug.d("closeWebView")
        WebViewProcessType.WEBVIEW_MAIN_CLOSE.let {
            listener?.onResult(it, null)
        }
    }

    @JavascriptInterface
    fun getHtml(html: String?) {}

    @JavascriptInterface
    fun sendResult(result: String?) {
        Debug.d("sendResult : $result")
    }

    @JavascriptInterface
    fun checkTokenResult(success: String?) {
        Debug.d(success)
    }

    @JavascriptInterface
    fun postMessage(message: String?) {
        Debug.d("Message : $message")
    }

    @JavascriptInterface
    fun onError(result: String?) {
        Debug.d("onError::result=$result")
        // A null message is treated as empty. Only the historyBack failure caused by the
        // activity's back handling is passed on, and every other error is just logged.
        if (result.orEmpty().contains("historyBack is not defined")) {
            listener?.onResult(WebViewProcessType.WEBVIEW_HISTORY_BACK_NOT_DEFINED, result)
        }
    }

    @JavascriptInterface
    fun requestPersonInfo(result: String?) {
        Debug.d("requestPersonInfo::result=$result")
        listener?.onResult(WebViewProcessType.WEBVIEW_REQUEST_PERSON_INFO, result)
    }

    @JavascriptInterface
    fun openTask(taskType: String, result: String) {
        Debug.d("openTask")
        // The result is URL-decoded before it is forwarded. taskType is passed through unchanged.
        listener?.onResult(WebViewProcessType.WEBVIEW_OPEN_TASK, taskType, result.urlDecode())
    }

    @JavascriptInterface
    fun openDialogPopup(result: String?) {
        Debug.d("openDialogPopup::result=$result")
        listener?.onResult(WebViewProcessType.WEBVIEW_DIALOG_POPUP_OPEN, result)
    }

    @JavascriptInterface
    fun openPopup(url: String?) {
        Debug.d("url=$url")
        listener?.onResult(WebViewProcessType.WEBVIEW_POPUP_OPEN, url)
    }

    @JavascriptInterface
    fun openBrowser(url: String?) {
        Debug.d("openBrowser url=$url")
        listener?.onResult(WebViewProcessType.WEBVIEW_OPEN_BROWSER, url)
    }

    @JavascriptInterface
    fun closePopup() {
        Debug.d("closePopup")
        listener?.onResult(WebViewProcessType.WEBVIEW_POPUP_CLOSE, null)
    }
}
