/*
 * When a dialog is dismissed, calls AuthWebViewClient.onDialogDismiss with the dialog and the
 * TidAuthWebView captured at construction.
 */
package com.skt.tid.view.custom;

import android.content.DialogInterface;

public final class WebViewDismissListener implements DialogInterface.OnDismissListener {
    public final TidAuthWebView webView;

    public WebViewDismissListener(TidAuthWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        TidAuthWebView.AuthWebViewClient.onDialogDismiss(this.webView, dialogInterface);
    }
}
