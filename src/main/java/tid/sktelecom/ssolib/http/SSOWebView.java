/*
 * A WebView for SSO pages. Every constructor runs initWebView, which installs the client classes,
 * clears history, form data and cache, turns off caching and form saving, tags the user agent, and
 * sets cookie and zoom settings. A callback, given to the constructor or later through
 * setCallback, starts a timer that reports a connection error and stops loading. It also enables
 * JavaScript and exposes a WebViewInterface named "AndroidAppSSO" that forwards page calls to the
 * callback. setFIDOJavascript adds a second bridge named "rpclient", and setFIDOResult hands
 * activity results to it, so setFIDOJavascript must be called first.
 */
package tid.sktelecom.ssolib.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.ProgressBar;

import com.skplanet.fido.uaf.tidclient.util.FidoJavascriptHelper;

import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.Logger;

public class SSOWebView extends WebView {

    /**
     * Mirrors WebViewInterface.OnResultFromServer plus onError; in this class onError is called by
     * the timeout runnable.
     */
    public interface OnResultCallback {
        void onResult(DefaultConstants.WebViewProcessType type, String param);

        String onResult(DefaultConstants.WebViewProcessType type);
        void onResult(DefaultConstants.WebViewProcessType type, String sViewType, String param);

        void onError(DefaultConstants.WebViewProcessType type, Throwable e, String url);
    }

    public SSOWebView(Context context) {
        super(context);
        initWebView(context, null);
    }

    public SSOWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context, null);
    }

    public SSOWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView(context, null);
    }

    public SSOWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWebView(context, null);
    }

    /**
     * The only constructor that wires a callback; the others leave JavaScript and the bridge until
     * setCallback is called.
     */
    public SSOWebView(Context context, final OnResultCallback callback) {
        super(context);
        initWebView(context, callback);
    }

    private void initWebView(Context context, final OnResultCallback callback) {
        setWebViewClient(new SSOWebViewClient());
        setWebChromeClient(new SSOWebChromeClient(context));

        // An exception here skips the remaining settings in this block but is only logged, and the
        // callback is still wired below.
        try {
            clearHistory();
            clearFormData();
            clearCache(true);

            // 캐시 사용 안함
            this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Save form data 사용 안함
            this.getSettings().setSaveFormData(false);

            String userAgent = getSettings().getUserAgentString();
            // The server sees the ";RpClient_aos" suffix only from API 23 on.
            if (Build.VERSION.SDK_INT >= 23) {
                userAgent += ";RpClient_aos";
            }

            getSettings().setUserAgentString(userAgent);

            WebViewDatabase.getInstance(context).clearFormData();
            CookieManager.getInstance().setAcceptCookie(true);

            if (Build.VERSION.SDK_INT >= 21 ) {
                // http resources are not loaded inside https pages.
                getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                // setMixedContentMode and the third-party cookie setting both need API 21, hence
                // this check.
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            }

            if (Build.VERSION.SDK_INT > 14) {
                // Fixes text zoom at 100 percent so the system font size does not rescale pages.
                getSettings().setTextZoom(100);
            }
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }

        if (callback != null) {
            setCallback(callback);
        }
    }

    public void setCallback(final OnResultCallback callback) {
        setCallbackWithTimeout(callback, true);
    }

    /**
     * Each call replaces resultCallback. With useTimeout it creates a new Handler, which binds to
     * the calling thread's Looper, so this must run on a thread that has one.
     */
    public void setCallbackWithTimeout(final OnResultCallback callback, boolean useTimeout) {
        resultCallback = callback;

        if (useTimeout) {
            timeoutHandler  = new Handler();
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.debug("read timeout");
                        // Reads the field rather than the argument, so the most recently set
                        // callback gets the error.
                        if (resultCallback != null) {
                            resultCallback.onError(DefaultConstants.WebViewProcessType.WEBVIEW_MAIN_CONNECTION_ERROR, new Exception("SSOWebView read timeout"), null);
                        }
                        stopLoading();
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                }
            };
            // With the default timeoutMs of 15000, the error fires 30000 ms after this call unless
            // the runnable is removed from timeoutHandler.
            timeoutHandler.postDelayed(timeoutRunnable, DefaultConstants.timeoutMs * 2);
        }

        getSettings().setJavaScriptEnabled(true);

        // The bridge forwards to the callback passed to this call, and page scripts reach it under
        // the name "AndroidAppSSO".
        addJavascriptInterface(new WebViewInterface(new WebViewInterface.OnResultFromServer() {
            @Override
            public void onResult(DefaultConstants.WebViewProcessType type, String param) {
                callback.onResult(type, param);
            }

            @Override
            public String onResult(DefaultConstants.WebViewProcessType type) {
                return callback.onResult(type);
            }

            @Override
            public void onResult(DefaultConstants.WebViewProcessType type, String sViewType, String sParam) {
                callback.onResult(type, sViewType, sParam);
            }
        }), "AndroidAppSSO");
    }

    public void setProgressBar(ProgressBar barProgress) {
        progressBar = barProgress;
    }

    public void setFIDOJavascript(Activity activity) {
        FidoJavascriptHelper JS = new FidoJavascriptHelper(this);
        fidoInterface = JS.createInterface(activity);
        addJavascriptInterface(fidoInterface, "rpclient");
    }

    /**
     * Hands the UAF client's result to the "rpclient" object; false when it ran no such request.
     */
    public boolean setFIDOResult(int requestCode, int resultCode, Intent data) {
        // Returns false when setFIDOJavascript has not been called, because fidoInterface is still
        // null.
        return fidoInterface != null && fidoInterface.setResult(requestCode, resultCode, data);
    }

    protected com.skplanet.fido.uaf.tidclient.WebViewInterface fidoInterface = null;

    protected ProgressBar progressBar = null;
    protected OnResultCallback resultCallback = null;
    protected Handler timeoutHandler = null;
    protected Runnable timeoutRunnable = null;

}
