/*
 * Hosts the SDK's web pages in a WebView and routes the pages' requests to native code. Init
 * configures settings, the user agent, cookies and both clients. load records the page URL and
 * token, adds a device-info header and posts the load. TidWebClient sends each non-web URL to
 * handleUrlScheme, which picks one handler by testing prefixes and patterns in a fixed order, and
 * it reports load errors only for the page in currentUrl. Popup windows are caught by a throwaway
 * WebView and passed to dispatchNewWindowUrl, while handleSubWebView turns task messages into SDK
 * callbacks or scripts run in this page, but only while resumed is true.
 */
package com.weldano.tid.sdk.view.custom

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.browser.customtabs.CustomTabsIntent

import com.app.jni.NEJni
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.skt.tid.network.ServerHost
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.view.customtab.CustomTabsHelper
import com.weldano.tid.sdk.TidAuthLibExtension
import com.weldano.tid.sdk.utils.Debug
import com.weldano.tid.sdk.utils.extension.checkAndStartActivity
import com.weldano.tid.sdk.utils.extension.getRedirectScheme
import com.weldano.tid.sdk.utils.extension.toJsonString
import com.weldano.tid.sdk.view.WebResult
import com.weldano.tid.sdk.view.customtab.TidCustomTabActivity
import com.weldano.tid.sdk.view.webview.BrowserFallbackActivity
import com.weldano.tid.sdk.view.webview.TIDWebViewInterface

/**
 * mContext is kept as a property because dispatchNewWindowUrl and the default custom tab listener
 * start activities from it.
 */
@SuppressLint("SetJavaScriptEnabled")
class TidWebView @JvmOverloads constructor(
    val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(mContext, attrs, defStyleAttr) {

    /**
     * Receives scheme results, unknown URLs, network errors and window-close events; every call
     * through it is null-safe, so an unset listener silently drops them.
     */
    internal var urlLoadListener: UrlLoadInterface? = null
    internal var subDialog: Dialog? = null

    /**
     * The URL of the main page. Error callbacks compare the failing request against it so that
     * failing subresources are not reported as page failures.
     */
    private var currentUrl: String? = null
    /**
     * Set by load from a request header and by a successful token check; the token task in
     * handleSubWebView compares incoming tokens against it.
     */
    private var accessToken: String? = null
    /**
     * True from the first vertical scroll until the next ACTION_UP, so that onScrollStart fires
     * once per gesture instead of on every scroll step.
     */
    private var scrolling = false

    private var onScrollChangeListener: ScrollChangeListener? = null
    var mSubWebView: WebView? = null
    private var serverErrorListener: ServerErrorListener? = null
    private var webViewCloseListener: WebViewCloseListener? = null
    private var customTabListener: CustomTabListener? = null
    /**
     * Gates handleSubWebView: while false, every task message is ignored.
     */
    private var resumed = false

    init {
        // Remote debugging through Chrome DevTools is turned on only when the host app is built
        // debuggable.
        WebView.setWebContentsDebuggingEnabled(context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)

        with(settings) {
            javaScriptEnabled = true
            // Saved form data, saved passwords and file access are off, so pages can reach neither
            // stored credentials nor local files.
            saveFormData = false
            savePassword = false
            allowFileAccess = false

            loadWithOverviewMode = true
            useWideViewPort = true

            domStorageEnabled = true
            // Together with setSupportMultipleWindows, this lets window.open reach onCreateWindow
            // in customTabClient instead of being ignored.
            javaScriptCanOpenWindowsAutomatically = true

            // Pages are always fetched from the network, and mixed content is refused, so an HTTPS
            // page cannot load HTTP resources.
            cacheMode = WebSettings.LOAD_NO_CACHE
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // Fixed at 100 so the system font-size setting does not rescale page text.
            textZoom = 100

            val userAgent = userAgentString
            // The SDK version is appended directly, with no separator, followed by "
            // tid-device-id/" and the device id, so servers can recognise SDK traffic.
            userAgentString = userAgent +
                    "${TidAuthLibExtension.getInstance().sdkVersion}" +
                    " tid-device-id/${TidAuthLibExtension.getInstance().deviceId}"

            setSupportMultipleWindows(true) // pop up window 오픈을 위해 설정

            CookieManager.getInstance().setAcceptCookie(true)
            // Third-party cookies must be allowed per WebView instance; without this, embedded
            // login frames from other domains lose their cookies.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this@TidWebView, true)
        }

        // The default listener opens new-window URLs in a Custom Tab; setCustomTabListener
        // replaces it.
        customTabListener = CustomTabListener { url ->
            CustomTabsIntent.Builder().build().launchUrl(mContext, Uri.parse(url))
        }
        // Starts as true so that task messages are handled from construction until
        // setResumeState(false) is called.
        resumed = true

        setFocusable(true)
        setFocusableInTouchMode(true)

        webViewClient = TidWebClient
        // customTabClient is a getter that builds a new client on every read; it is read only
        // here.
        webChromeClient = customTabClient

        // 세로 스크롤이 시작되면 한 번만 알림
        setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (scrollY != oldScrollY && !scrolling) {
                // Setting the flag first means later scroll steps with a changing scrollY do not
                // fire onScrollStart again.
                scrolling = true
                onScrollChangeListener?.onScrollStart()
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Every finger lift clears the scroll flag and calls onScrollStop, even when the touch did
        // not scroll.
        if (event?.action == MotionEvent.ACTION_UP) {
            scrolling = false
            onScrollChangeListener?.onScrollStop()
        }
        return super.onTouchEvent(event)
    }

    private val customTabClient: WebChromeClient
        get() = object : WebChromeClient() {

            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message
            ): Boolean {
                // This WebView is never shown. It only receives the popup's first navigation,
                // hands that URL to dispatchNewWindowUrl, and cancels the load by returning true.
                val dummyWebView = WebView(context)
                dummyWebView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        // On API 24 and above, only this overload handles the URL; the string
                        // overload skips that range, so each URL is dispatched once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            val url = request?.url.toString()
                            dispatchNewWindowUrl(url)
                        }
                        return true
                    }

                    @Deprecated("Deprecated in Java")
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        // A null URL returns false and lets the dummy WebView handle it.
                        if (url == null) return false

                        //noinspection deprecation
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            dispatchNewWindowUrl(url)
                        }
                        return true
                    }
                }

                // transport는 WebViewTransport 타입이어야 함
                val transport = resultMsg.obj as WebView.WebViewTransport
                // The popup must be bound to a WebView and the message sent back; otherwise the
                // window.open call in the page gets no window.
                transport.webView = dummyWebView
                resultMsg.sendToTarget()

                // Returning true tells WebView that a window was supplied through the transport.
                return true // 팝업 처리 완료
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Returning true means the page's script waits until result is confirmed or
                // cancelled. The OK button confirms, and back or outside taps cancel, so the page
                // is always released.
                AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        result?.confirm()
                        dialog.dismiss()
                    }
                    .setOnCancelListener { result?.cancel() }
                    .create()
                    .show()
                return true
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Same as onJsAlert, but cancel is also wired to a negative button so that
                // confirm() in the page returns false.
                AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        result?.confirm()
                        dialog.dismiss()
                    }
                    .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                        result?.cancel()
                        dialog.dismiss()
                    }
                    .setOnCancelListener { result?.cancel() }
                    .create()
                    .show()
                return true
            }
        }

    fun load(url: String, header: HashMap<String, String> = HashMap()) {
        // A script run in the page keeps the page's URL and token.
        if (URLUtil.isNetworkUrl(url)) {
            // Only http and https URLs update the page state; javascript: URLs sent by
            // handleSubWebView keep the current URL and token.
            currentUrl = url
            // The token is read from the header value stored under a key from NEJni.callProcess,
            // with a second returned string removed from it. If the header is absent, the token
            // becomes null.
            accessToken = header[NEJni.callProcess("")]?.replace(NEJni.callProcess(""), "")
        }

        // The device-info JSON is written into the caller's map, so a reused map keeps this
        // header. When getDeviceInfo returns null, no header is added.
        TidAuthLibExtension.getInstance().getDeviceInfo()?.toJson()?.let { deviceJson ->
            header[NEJni.callProcess("")] = deviceJson
        }

        // The URL goes through ServerHost.resolve, and the load is posted to the view's message
        // queue, so load can be called before the view is attached.
        post { loadUrl(ServerHost.resolve(url), header) }
    }

    fun setOnUrlEvent(onUrlEvent: UrlLoadInterface?) {
        urlLoadListener = onUrlEvent
    }

    fun setOnScrollChangeListener(listener: ScrollChangeListener) {
        onScrollChangeListener = listener
    }

    fun setServerErrorListener(listener: ServerErrorListener) {
        serverErrorListener = listener
    }

    fun setWebViewCloseListener(listener: WebViewCloseListener) {
        webViewCloseListener = listener
    }

    fun setCustomTabListener(listener: CustomTabListener) {
        customTabListener = listener
    }

    /**
     * Marks the user agent as an in-vehicle (IVI) browser.
     */
    fun enableUserIVI() {
        // Each call appends another " IVI", so calling it twice repeats the marker.
        settings.userAgentString = settings.userAgentString + " IVI"
    }

    // WebClient
    private val TidWebClient: WebViewClient
        get() = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // When no page is recorded yet, the first failing request is taken as the page;
                // afterwards, errors for any other URL are ignored.
                if (currentUrl == null) {
                    currentUrl = request?.url.toString()
                } else if (currentUrl != request?.url.toString())
                    return
                error?.description?.let {
                    // An error whose description contains a string from NEJni.callProcess asks the
                    // host to close the WebView instead of reporting a network error.
                    if (it.contains(NEJni.callProcess(""))) {
                        webViewCloseListener?.requestCloseWebView()
                        return
                    }
                }
                // Reported as "no_connection" when isNetworkAvailable finds no active network,
                // otherwise as "no_response".
                urlLoadListener?.onNetworkError(
                    if (!isNetworkAvailable()) "no_connection" else "no_response"
                )
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                val statusCode = errorResponse?.statusCode
                // Only statuses 400 to 599 for the main page are reported. For example, a 404 on
                // an image of the page at currentUrl is ignored, while a 500 on currentUrl itself
                // reaches serverErrorListener.
                if (statusCode != null && statusCode in 400..599) {
                    if (currentUrl == (request?.url ?: null).toString()) {
                        serverErrorListener?.onErrorOccurred(statusCode)
                    }
                }
            }

            // 웹뷰에서 URL 이동 시 호출되는 콜백 함수로, scheme 별 분기 처리!!
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // With no view, the default behaviour applies.
                view ?: return super.shouldOverrideUrlLoading(view, request)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val url = request?.url.toString()

                    // Non-web schemes are always consumed here, so the WebView never tries to load
                    // them; web URLs become the new currentUrl before they load.
                    if (!URLUtil.isNetworkUrl(url)) {
                        handleUrlScheme(url)
                        return true
                    } else {
                        currentUrl = url
                    }
                }
                // The framework's default forwards to the string overload, whose SDK check makes
                // it return false on API 24 and above, so the URL loads here.
                return super.shouldOverrideUrlLoading(view, request)
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                if (url == null) return false

                // Runs only below API 24, where the framework calls this overload directly;
                // returning false lets web URLs load in this WebView.
                if (view != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (!URLUtil.isNetworkUrl(url)) {
                        handleUrlScheme(url)
                        return true
                    } else {
                        currentUrl = url
                    }
                }
                return false
            }
        }

    // URL > scheme 별 분기
    private fun handleUrlScheme(url: String) {
        // The first matching branch wins, so the order matters: three fixed prefixes, then the two
        // intent patterns, the package scheme, the redirect scheme, the custom tab and browser
        // prefixes, and finally onUnknownUrl.
        when {
            url.startsWith(NEJni.callProcess("")) -> openPermittedIntent(url)
            url.startsWith(NEJni.callProcess("")) -> openUriIntent(url)
            url.startsWith(NEJni.callProcess("")) -> openTypedUriIntent(url)
            isIntentUrl(url) -> openIntentUrl(url)
            isOpenableIntentUri(url) -> openIntentUri(url)
            isPackageSchemeUrl(url) -> {
                // Before the redirect-scheme check, URLs matching the pattern built around the
                // app's package name are reported as resource results with the full URL.
                urlLoadListener?.onTidResourceResult(NEJni.callProcess(""), url)
            }
            isRedirectSchemeUrl(url) -> {
                // 리다이렉트 URL 처리 (로그인 등)
                urlLoadListener?.let {
                    dispatchLoginResult(it, url)
                }
            }
            isCustomTabUrl(url) -> openCustomTabActivity(url)
            isExternalBrowserUrl(url) -> openExternalBrowser(url)

            else -> urlLoadListener?.onUnknownUrl(NEJni.callProcess(""), url)
        }
    }

    private fun dispatchLoginResult(urlLoadInterface: UrlLoadInterface, url: String) {
        // A URL without a path gives an empty string here, so the contains checks can still run.
        val path = Uri.parse(url).path.orEmpty()
        when {
            // Paths containing the first returned string are login results, and paths containing
            // the second are resource results; any other path is also reported as a login result,
            // with a different first argument.
            path.contains(NEJni.callProcess("")) -> {
                urlLoadInterface.onTidLoginResult(NEJni.callProcess(""), url)
            }
            path.contains(NEJni.callProcess("")) -> {
                urlLoadInterface.onTidResourceResult(NEJni.callProcess(""), url)
            }
            else -> {
                urlLoadInterface.onTidLoginResult(NEJni.callProcess(""), url)
            }
        }
    }

    /** 외부 브라우저 URL `Uri.parse(url).host` 지원 */
    private fun isExternalBrowserUrl(url: String?): Boolean = url?.startsWith(NEJni.callProcess("")) == true

    /** 패키지 실행 또는 Intent 로 여는 URL */
    private fun isIntentUrl(url: String?): Boolean =
        url?.matches(Regex(NEJni.callProcess(""))) == true

    /** Intent URI 로 파싱하여 여는 URL */
    private fun isOpenableIntentUri(url: String?): Boolean =
        url?.matches(Regex(NEJni.callProcess(""))) == true

    /** 커스텀탭으로 여는 URL */
    private fun isCustomTabUrl(url: String?): Boolean = url?.startsWith(NEJni.callProcess("")) == true

    /** 리다이렉트 스킴 */
    private fun isRedirectSchemeUrl(url: String?): Boolean =
        url?.startsWith(context.getRedirectScheme().removeSuffix(NEJni.callProcess(""))) == true

    /** 앱 패키지명을 포함한 스킴 */
    private fun isPackageSchemeUrl(url: String?): Boolean {
        // The pattern wraps context.packageName between two returned strings and must match the
        // whole URL.
        url ?: return false
        val packageName = context.packageName
        val regex = (NEJni.callProcess("") + packageName + NEJni.callProcess("")).toRegex()
        return url.matches(regex)
    }

    private fun openExternalBrowser(url: String) {
        // The target is carried in the host part. For a URL whose host is example.com, the browser
        // is asked to open the Uri "example.com", and the path and query are dropped.
        val externalUrl = Uri.parse(Uri.parse(url).host)
        try {
            val intent = Intent(NEJni.callProcess(""), externalUrl)
            context.checkAndStartActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            val fallbackUrl = externalUrl.toString()

            // When no activity can take the intent, the host string is shown in
            // BrowserFallbackActivity instead; other exceptions are only logged.
            BrowserFallbackActivity.startBrowserFallbackActivity(context, fallbackUrl)
        } catch (e: Exception) {
            Debug.e(NEJni.callProcess("") + e.message)
        }
    }

    /** 커스텀탭 호출 (사용 가능한 패키지가 없으면 외부 브라우저) */
    private fun openCustomTabActivity(url: String) {
        val packageName = CustomTabsHelper.getPreferredPackage(context)
        // With no Custom Tabs provider on the device, the same URL falls back to
        // openExternalBrowser.
        if (packageName.isNullOrEmpty()) {
            openExternalBrowser(url)
        } else {
            try {
                // Only the host is passed to TidCustomTabActivity; a URL with no host passes an
                // empty string.
                val host = Uri.parse(url).host.orEmpty()
                val intent = Intent(context, TidCustomTabActivity::class.java).apply {
                    putExtra(NEJni.callProcess(""), host)
                    // CLEAR_TOP with SINGLE_TOP reuses an existing TidCustomTabActivity and clears
                    // the activities above it, instead of stacking a new copy.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                context.startActivity(intent)
            } catch (e: android.content.ActivityNotFoundException) {
                Debug.e(NEJni.callProcess("") + e.message)
            }
        }
    }

    /** Intent URI 처리 (패키지 실행 인텐트 우선) */
    private fun openIntentUrl(url: String) {
        try {
            val intent = parseBrowsableIntent(url)
            val fallbackPackage = intent.`package`

            // If the intent names a package with a launch intent, that app's launcher entry is
            // started. If the package is not named or not installed, the parsed intent itself is
            // started. Parse or start failures are only logged.
            fallbackPackage
                ?.let { context.packageManager.getLaunchIntentForPackage(it) }
                ?.let { context.checkAndStartActivity(it) }
                ?: run { context.checkAndStartActivity(intent) } // 설치되지 않은 경우

        } catch (e: Exception) {
            Debug.e(NEJni.callProcess("") + e.message)
        }
    }

    /** Intent URI 파싱 후 실행 */
    private fun openIntentUri(url: String) {
        try {
            context.checkAndStartActivity(parseBrowsableIntent(url))
        } catch (e: Exception) {
            Debug.e(NEJni.callProcess("") + e.message)
        }
    }

    /** A page's intent URI, opened as a browser would open it: to browsable activities only. */
    private fun parseBrowsableIntent(url: String): Intent =
        Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
            // The BROWSABLE category, together with cleared component and selector, makes the
            // intent resolve by action, data and category alone.
            addCategory(Intent.CATEGORY_BROWSABLE)
            component = null
            selector = null
        }

    private fun openUriIntent(url: String) {
        context.checkAndStartActivity(Intent(NEJni.callProcess(""), Uri.parse(url)))
    }

    private fun openTypedUriIntent(url: String) {
        val intent = Intent(NEJni.callProcess(""), Uri.parse(url))
        // The type, action and extra key all come from NEJni.callProcess; the extra holds one
        // element, the URL with a returned string removed.
        intent.type = NEJni.callProcess("")
        val strippedUrl = url.replace(NEJni.callProcess(""), "")
        intent.putExtra(NEJni.callProcess(""), arrayOf(strippedUrl))
        context.checkAndStartActivity(intent)
    }

    private fun openPermittedIntent(url: String) {
        // The intent starts only when the named permission is granted; otherwise the URL is
        // dropped without notice.
        if (getContext().checkSelfPermission(NEJni.callProcess("")) == PackageManager.PERMISSION_GRANTED) {
            val intent = Intent(NEJni.callProcess("")).apply { data = Uri.parse(url) }
            getContext().checkAndStartActivity(intent)
        }
    }

    private fun isNetworkAvailable(): Boolean {
        val cm =
            context.getSystemService(NEJni.callProcess("")) as ConnectivityManager
        // Both an active network and its capability set must exist; whether that network has
        // working internet is not checked.
        return cm.activeNetwork != null &&
                cm.getNetworkCapabilities(cm.activeNetwork) != null
    }

    private fun getTidWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {

            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                // Unlike the dummy WebView, this popup is a real WebView with scripts on, shown
                // full-screen in subDialog and kept in mSubWebView.
                mSubWebView = WebView(context).apply {
                    with(settings) {
                        javaScriptEnabled = true
                        javaScriptCanOpenWindowsAutomatically = true
                        setSupportMultipleWindows(true)
                        cacheMode = WebSettings.LOAD_NO_CACHE
                    }
                }

                subDialog = Dialog(context).apply {
                    setContentView(mSubWebView!!)
                    window?.attributes = window?.attributes?.apply {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                }

                // Closing from inside the popup dismisses the dialog first, then destroys the sub
                // WebView and the popup view.
                mSubWebView?.webChromeClient = object : WebChromeClient() {
                    override fun onCloseWindow(window: WebView?) {
                        subDialog?.dismiss()                // 1. 다이얼로그 닫기
                        mSubWebView?.destroy()              // 2. 서브 WebView 제거
                        window?.destroy()                   // 3. 팝업 WebView 제거
                    }
                }

                mSubWebView?.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView,
                        request: WebResourceRequest
                    ): Boolean = false
                }

                // The popup page's two-argument results are ignored; three-argument results go to
                // handleSubWebView with their task type.
                mSubWebView?.addJavascriptInterface(
                    TIDWebViewInterface(object : TIDWebViewInterface.OnResultFromServer {
                        override fun onResult(
                            type: TIDWebViewInterface.WebViewProcessType,
                            result: String?
                        ) {

                        }

                        override fun onResult(
                            type: TIDWebViewInterface.WebViewProcessType,
                            taskType: String,
                            result: String?
                        ) {
                            handleSubWebView(taskType, result)
                        }
                    }), NEJni.callProcess("")
                )

                // Dismissing the dialog by any route, including back, also destroys the sub
                // WebView.
                subDialog?.setOnDismissListener { mSubWebView?.destroy() }
                subDialog?.show()

                (resultMsg?.obj as WebView.WebViewTransport).webView = mSubWebView
                resultMsg.sendToTarget()

                return true
            }

            /**
             * When the opener closes the window, the dialog is dismissed, the popup view is
             * destroyed, the reference is cleared and urlLoadListener is told.
             */
            override fun onCloseWindow(window: WebView?) {
                super.onCloseWindow(window)
                subDialog?.dismiss()
                window?.destroy()
                mSubWebView = null
                urlLoadListener?.onCloseWindow()
            }

        }
    }

    internal fun dispatchNewWindowUrl(url: String) {
        val uri = Uri.parse(url)
        try {
            // The URL goes to customTabListener, which init sets to open a Custom Tab; the intent
            // branch runs only if the listener is null.
            if (customTabListener != null) {
                customTabListener?.requestLoadUrl(url)
            } else {
                val intent = Intent(NEJni.callProcess(""), uri)
                mContext.startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            // When no activity can handle the URL, the URL is shown in BrowserFallbackActivity
            // instead.
            BrowserFallbackActivity.startBrowserFallbackActivity(mContext, uri.toString())
        }
    }

    fun handleSubWebView(taskType: String, result: String?) {
        // A blank result is dropped, but a null result passes this check; in the other branches
        // below, Gson turns it into null and returns.
        if (result != null && result.isBlank()) return
        if (!resumed) return

        when (taskType) {
            // This task needs no payload; it runs tidApp.closeTask in the page through a
            // javascript: URL.
            NEJni.callProcess("") -> {
                load("javascript:tidApp.closeTask('popupWebview', {success:true});")
            }
            else -> {
                val type = object : TypeToken<HashMap<String, Any>>() {}.type
                // Malformed JSON or a null result yields null, and the message is dropped.
                val paramMap: HashMap<String, Any> = try {
                    Gson().fromJson(result, type)
                } catch (e: JsonSyntaxException) {
                    null
                } ?: return

                // Each branch below ends in return; an unrecognised task type is ignored.
                val authLibExt = TidAuthLibExtension.getInstance()
                when (taskType) {
                    NEJni.callProcess("") -> {
                        authLibExt.clickLogInterfaceResult?.onResponse(paramMap)
                        return
                    }
                    NEJni.callProcess("") -> {
                        authLibExt.eventLogInterfaceResult?.onResponse(paramMap)
                        return
                    }
                    NEJni.callProcess("") -> {
                        webViewCloseListener?.requestCloseWebView()
                        // The WebView is asked to close first. A missing schemeUrl is passed on as
                        // the text "null", because toString is called on the null value.
                        val schemeUrl = paramMap.get("schemeUrl").toString()
                        authLibExt.presentWebInterfaceResult?.onDeepLinkReceived(schemeUrl)
                        return
                    }
                    NEJni.callProcess("") -> {
                        // A missing key becomes the text "null", not an empty string, so only an
                        // explicit "" path reaches the error branch, which runs a script with
                        // ERROR_INVALID_PATH code and message.
                        val path = paramMap.get("path").toString()
                        val isLogin = paramMap.get(NEJni.callProcess("")).toString()

                        if (path.isEmpty()) {
                            val errorMap = HashMap<String, String?>()
                            val errorConst = ErrorResponse.Code.ERROR_INVALID_PATH

                            errorMap[NEJni.callProcess("")] = errorConst.code.toString()
                            errorMap[NEJni.callProcess("")] = errorConst.message

                            val jsonString = errorMap.toJsonString()
                            load(NEJni.callProcess("") + jsonString + NEJni.callProcess(""))
                            return
                        }
                        authLibExt.presentWeb(
                            path,
                            isLogin = isLogin != NEJni.callProcess(""),
                            webResult = object : WebResult {
                                override fun onFailure(error: ErrorResponse) {
                                    onResponse(null, error)
                                }

                                override fun onResponse(
                                    resultMap: Map<String, String>?,
                                    error: ErrorResponse?
                                ) {
                                    if (error != null) Debug.e(NEJni.callProcess("") + error)
                                    else Debug.e(NEJni.callProcess("") + resultMap)
                                }
                            }
                        )
                        return
                    }
                    NEJni.callProcess("") -> {
                        // Gson reads JSON numbers as Double. For example, {"badgeCount":0} gives
                        // 0.0, so the badge is cleared, while 3, a missing key or a string value
                        // does nothing.
                        val count = paramMap["badgeCount"] as? Double

                        if (count?.toInt() == 0) {
                            authLibExt.presentWebInterfaceResult?.onClearBadgeCount()
                        }
                        return
                    }
                    NEJni.callProcess("") -> {
                        val accessToken = paramMap["access_token"]?.toString()

                        // The token must equal the one from load or the last successful check; a
                        // mismatch sends NO_TOKEN back to the page and skips validation.
                        if (this.accessToken != accessToken) {
                            val errorMap = HashMap<String, String?>()
                            val errorConst = ErrorResponse.Code.NO_TOKEN

                            errorMap[NEJni.callProcess("")] = errorConst.code.toString()
                            errorMap[NEJni.callProcess("")] = errorConst.message

                            val errorJsonString = errorMap.toJsonString()
                            load(NEJni.callProcess("") + errorJsonString + NEJni.callProcess(""))
                            return
                        }

                        // 토큰 유효성 검사 요청
                        authLibExt.checkTokenValidation(
                            accessToken,
                            object : WebResult {
                                override fun onResponse(
                                    result: Map<String, String>?,
                                    error: ErrorResponse?
                                ) {
                                    val resultMap = HashMap<String, String?>()

                                    if (error == null) {
                                        // On success, the stored token is replaced; a missing
                                        // token is stored and returned as the text "null". On
                                        // failure, the error code and description are returned
                                        // instead.
                                        val token = result?.get("access_token")
                                        resultMap["access_token"] = token.toString()
                                        this@TidWebView.accessToken = token.toString()
                                    } else {
                                        resultMap[NEJni.callProcess("")] = error.errorCode.toString()
                                        resultMap["error_description"] = error.errorMessage.toString()
                                    }

                                    val json = resultMap.toJsonString()
                                    // The result JSON is wrapped between a returned prefix and
                                    // ");" to form a script call, loaded in the page through load.
                                    load(NEJni.callProcess("") + json + ");")
                                }
                            }
                        )
                        return
                    }
                    else -> return
                }
            }
        }

    }

    /**
     * The host calls this to turn task handling in handleSubWebView on and off.
     */
    fun setResumeState(resumed: Boolean) {
        this.resumed = resumed
    }

    /**
     * These lateinit strings start unassigned; reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var OPEN_TASK_EVENT_LOG: String
        lateinit var OPEN_BROWSER: String
        lateinit var HEADER_DEVICE_INFO: String
        lateinit var PARAM_ACCESS_TOKEN: String

        lateinit var TASK_SMS: String
        lateinit var TASK_MAIL: String
        lateinit var TASK_TEL: String
        lateinit var EXTERNAL_BROWSER: String

        lateinit var MAIL_TYPE: String

        lateinit var TYPE_RESOURCE: String
        lateinit var TYPE_LOGIN: String
        lateinit var TYPE_UNKNOWN: String
        lateinit var TYPE_REOPEN_INAPP: String

        lateinit var OPEN_TASK_CLICK_LOG: String
        lateinit var PARAM_SCHEME_URL: String
        lateinit var PARAM_PATH: String
        lateinit var PARAM_LOGIN: String
        lateinit var CLOSE_WEB_VIEW: String
        lateinit var PARAM_BADGE_COUNT: String
    }
}
