/*
 * Runnable that captures a TidWebView, a URL and a header map for TidWebView.loadWithHeaders, so a
 * load can be posted to run later. The map is kept by reference, so edits made to it before run
 * reach the load.
 */
package com.weldano.tid.sdk.view.custom;

import java.util.HashMap;

public final class TidWebViewUrlLoadTask implements Runnable {
    public final TidWebView webView;
    public final String url;
    public final HashMap headers;

    public TidWebViewUrlLoadTask(TidWebView webView, String url, HashMap headers) {
        this.webView = webView;
        this.url = url;
        this.headers = headers;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TidWebView.loadWithHeaders(this.webView, this.url, this.headers);
    }
}
