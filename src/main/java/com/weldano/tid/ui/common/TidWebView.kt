/*
 * A WebView that sets its own settings, cookie policy and clients when it is built, so a layout or
 * code can use it without further setup. All three constructors go through the three-argument one,
 * so initWebView runs once for each instance. The client flushes cookies after each page and logs
 * load errors. The chrome client sends a page's file input to an image picker and keeps the page's
 * callback in valueCallback. It also answers new-window requests with a child WebView.
 */
package com.weldano.tid.ui.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import logging.core.Logger

/**
 * 쿠키, 캐시 등 속성이 설정된 웹뷰
 *
 */
class TidWebView : WebView {

    /**
     * The other two constructors delegate here, so this is the one place where setup runs.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initWebView(context)

    }

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * Set only by onShowFileChooser and public so the host activity can hand back the picked URIs;
     * each new chooser request replaces it.
     */
    var valueCallback: ValueCallback<Array<Uri>>? = null

    /**
     * 초기화 작업
     * 웹뷰 속성 설정
     */
    private fun initWebView(context: Context) {

        // The clients are installed before anything loads, so every page gets the cookie flush,
        // the error logging and the file-chooser handling.
        setWebViewClient(TidWebViewClient())
        setWebChromeClient(TidWebChromeClient())

        // Any exception in the rest of the setup is only logged, and the settings applied before
        // it stay in effect.
        try {
            this.clearHistory()
            this.clearFormData()
            this.clearCache(true)

            val webSettings: WebSettings = this.settings
            // Together with clearCache(true) and the app cache being off, this makes each load
            // fetch from the network.
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.loadWithOverviewMode = false
            webSettings.domStorageEnabled = true
            webSettings.textZoom = 100
            webSettings.javaScriptEnabled = true
            webSettings.setAppCacheEnabled(false)
            // With this on, links that open a new window reach onCreateWindow below instead of
            // loading into this view.
            webSettings.setSupportMultipleWindows(true)
            this.isFocusable = true
            this.isFocusableInTouchMode = true

            //쿠키 허용
            val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // Third-party cookies are enabled for each WebView, so this has to be passed the view
            // itself.
            cookieManager.setAcceptThirdPartyCookies(this, true)
            //첫페이지 로딩시 세션 한번 삭제
            if(WebViewActivity.webUrlList.size == 0) {
                // Both removals run asynchronously and only when webUrlList is empty; each
                // callback logs whether the removal succeeded.
                cookieManager.removeSessionCookies { s -> Logger.log(">>>>>>>>>> removeSessionCookies:" + s)  }
                cookieManager.removeAllCookies { s -> Logger.log(">>>>>>>>>> removeAllCookies:" + s) }
            }

        } catch (e: Exception) {
            Logger.log(e)
        }

    }

    private fun openImageChooserActivity() {
        // The result arrives in the host activity's onActivityResult under
        // WebViewActivity.FileChooserResultCode; this.context must be an Activity or the cast
        // throws.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.type = "image/*";
        (this.context as Activity).startActivityForResult(intent, WebViewActivity.FileChooserResultCode)
    }

    /**
     * 웹페이지 관련 상속 클래스
     */
    @SuppressLint("NewApi")
    inner class TidWebViewClient : WebViewClient() {

        /**
         * 웹페이지 로딩 시작 시 호출
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        /**
         * 웹페이지 로딩 완료 시 호출
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            //쿠키저장
            CookieManager.getInstance().flush()
            super.onPageFinished(view, url)
        }

        /**
         * 웹화면 error 발생 시 로그 출력
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // request and error may be null; the safe calls make the missing parts print as "null"
            // and do not throw.
            Logger.log("request:" + request?.url + ", errorCode:" + error?.errorCode + ", errorDesc:" + error?.description)
        }
    }

    inner class TidWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        /**
         * A page's file input: an image is picked, and its result comes back through valueCallback
         * (WebViewActivity.onActivityResult).
         */
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // fileChooserParams is not read, so the picker is images-only whatever the page's
            // input accepts.
            valueCallback = filePathCallback
            openImageChooserActivity()
            // Returning true tells the WebView that the result will come back through
            // filePathCallback.
            return true
        }

        /**
         * The new window is a plain WebView, not a TidWebView, so it has none of the settings or
         * clients above. It is added as a child of the view that made the request.
         */
        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            // With no parent view, the default handling is used and no window is created.
            if (view == null) {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
            }

            val newWebView: WebView = WebView(view.context)
            view.addView(newWebView)

            if (resultMsg != null) {
                (resultMsg.obj as WebView.WebViewTransport).webView = newWebView
                // Sending the message after the transport is filled lets the WebView load the new
                // window's content into newWebView.
                resultMsg.sendToTarget()
            }
            return true;
        }
    }


}
