/*
 * Implements OpenUrlListener by handing each requested URL to the static
 * TidAuthWebViewActivity.openCustomTab for the captured activity.
 */
package com.skt.tid.view.webview;

import com.skt.tid.view.custom.OpenUrlListener;

public final class WebViewUrlCallback implements OpenUrlListener {
    public final TidAuthWebViewActivity activity;

    public WebViewUrlCallback(TidAuthWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOpenUrl(String str) {
        TidAuthWebViewActivity.openCustomTab(this.activity, str);
    }
}
