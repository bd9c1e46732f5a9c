/*
 * Dialog button listener that holds a JsResult. Every click, whatever button code arrives, is
 * passed with the dialog and that code to TidWebView$getCustomTabClient$1.onConfirmOk, so the
 * static handler receives the pending result.
 */
package com.weldano.tid.sdk.view.custom;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class TidWebViewJsAlternateClickListener implements DialogInterface.OnClickListener {
    public final JsResult result;

    public TidWebViewJsAlternateClickListener(JsResult jsResult) {
        this.result = jsResult;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        TidWebView$getCustomTabClient$1.onConfirmOk(this.result, dialogInterface, which);
    }
}
