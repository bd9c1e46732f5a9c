/*
 * Holds a web view, URL and header map so a load can be queued and run later through
 * TidAuthWebView.loadUrlWithHeaders on whichever thread runs it.
 */
package com.skt.tid.view.custom;

import java.util.HashMap;

public final class UrlLoadTask implements Runnable {
    public final TidAuthWebView webView;
    public final String url;
    /**
     * Kept by reference, so changes to the map before run() are seen by the load.
     */
    public final HashMap headers;

    public UrlLoadTask(TidAuthWebView webView, String url, HashMap headers) {
        this.webView = webView;
        this.url = url;
        this.headers = headers;
    }

    @Override
    public final void run() {
        TidAuthWebView.loadUrlWithHeaders(this.webView, this.url, this.headers);
    }
}
