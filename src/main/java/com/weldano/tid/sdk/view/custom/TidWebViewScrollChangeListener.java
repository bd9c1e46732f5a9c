/*
 * Scroll listener bound to one TidWebView. Every scroll change, with the scrolled view and its new
 * and old offsets, is passed unchanged to the static TidWebView.dispatchScrollChanged.
 */
package com.weldano.tid.sdk.view.custom;

import android.view.View;

public final class TidWebViewScrollChangeListener implements View.OnScrollChangeListener {
    public final TidWebView webView;

    public TidWebViewScrollChangeListener(TidWebView tidWebView) {
        this.webView = tidWebView;
    }

    @Override // android.view.View.OnScrollChangeListener
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        TidWebView.dispatchScrollChanged(this.webView, view, scrollX, scrollY, oldScrollX, oldScrollY);
    }
}
