package com.skt.tid.view.webview;

/**
 * Runnable that calls WebViewResultHandler.handleBrowserCommand with a WebEventType, a URL and the
 * activity captured at construction, so the command can be posted and run later.
 */
public final class DeferredWebViewLoader implements Runnable {
    public final TidAuthWebViewActivity activity;
    /**
     * Holds a WebViewBridge.WebEventType, not a view.
     */
    public final WebViewBridge.WebEventType webView;
    public final String url;

    public DeferredWebViewLoader(WebViewBridge.WebEventType webView, String url, TidAuthWebViewActivity activity) {
        this.webView = webView;
        this.url = url;
        this.activity = activity;
    }

    @Override
    public final void run() {
        WebViewResultHandler.handleBrowserCommand(this.webView, this.url, this.activity);
    }
}
