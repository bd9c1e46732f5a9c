/*
 * Bridges CustomTabListener to TidWebView. Each requested URL is passed, with the web view
 * supplied at construction, to the static TidWebView.openCustomTab.
 */
package com.weldano.tid.sdk.view.custom;

public final class TidWebViewCustomTabUrlListener implements CustomTabListener {
    public final TidWebView webView;

    @Override // com.weldano.tid.sdk.view.custom.CustomTabListener
    public final void requestLoadUrl(String url) {
        TidWebView.openCustomTab(this.webView, url);
    }

    public TidWebViewCustomTabUrlListener(TidWebView tidWebView) {
        this.webView = tidWebView;
    }
}
