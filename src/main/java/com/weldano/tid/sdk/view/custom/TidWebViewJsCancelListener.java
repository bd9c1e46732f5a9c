/*
 * Cancel listener that holds a JsResult. When the dialog is cancelled, for example by the back
 * key, it hands the result and dialog to TidWebView$getCustomTabClient$1.onConfirmCancel.
 */
package com.weldano.tid.sdk.view.custom;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class TidWebViewJsCancelListener implements DialogInterface.OnCancelListener {
    public final JsResult result;

    public TidWebViewJsCancelListener(JsResult jsResult) {
        this.result = jsResult;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        TidWebView$getCustomTabClient$1.onConfirmCancel(this.result, dialogInterface);
    }
}
