/*
 * Keeps a JsResult for a dialog button and, on click, forwards it with the dialog and button code
 * to TidWebView$getCustomTabClient$1.onConfirmNegative. The listener itself does not inspect the
 * code.
 */
package com.weldano.tid.sdk.view.custom;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class TidWebViewJsDenyClickListener implements DialogInterface.OnClickListener {
    public final JsResult result;

    public TidWebViewJsDenyClickListener(JsResult jsResult) {
        this.result = jsResult;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        TidWebView$getCustomTabClient$1.onConfirmNegative(this.result, dialogInterface, which);
    }
}
