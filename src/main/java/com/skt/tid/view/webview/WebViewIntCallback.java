/*
 * Implements LoadingListener by passing each loading-state int to the static
 * TidAuthWebViewActivity.showLoading for the activity captured at construction.
 */
package com.skt.tid.view.webview;

import com.skt.tid.view.custom.LoadingListener;

public final class WebViewIntCallback implements LoadingListener {
    public final TidAuthWebViewActivity activity;

    public WebViewIntCallback(TidAuthWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadingChanged(int i) {
        TidAuthWebViewActivity.showLoading(this.activity, i);
    }
}
