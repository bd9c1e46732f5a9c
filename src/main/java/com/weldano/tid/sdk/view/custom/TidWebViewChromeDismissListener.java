/*
 * Relays a dialog's dismissal to the static
 * TidWebView$getTidWebChromeClient$1.onSubDialogDismissed, together with the TidWebView given at
 * construction, so that handler can reach the web view this listener was created for.
 */
package com.weldano.tid.sdk.view.custom;

import android.content.DialogInterface;

public final class TidWebViewChromeDismissListener implements DialogInterface.OnDismissListener {
    public final TidWebView webView;

    public TidWebViewChromeDismissListener(TidWebView tidWebView) {
        this.webView = tidWebView;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        TidWebView$getTidWebChromeClient$1.onSubDialogDismissed(this.webView, dialogInterface);
    }
}
