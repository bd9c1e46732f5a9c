/*
 * Forwards a click to the static TidAuthWebViewActivity.onCloseClicked, passing the captured
 * activity and the clicked view.
 */
package com.skt.tid.view.webview;

import android.view.View;

public final class WebViewClickListener implements View.OnClickListener {
    public final TidAuthWebViewActivity activity;

    public WebViewClickListener(TidAuthWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TidAuthWebViewActivity.onCloseClicked(this.activity, view);
    }
}
