/*
 * Button listener for a dialog that keeps its JsResult. Every click forwards the result, dialog
 * and button code to TidWebView$getCustomTabClient$1.onAlertOk without checking which button was
 * pressed.
 */
package com.weldano.tid.sdk.view.custom;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class TidWebViewJsConfirmClickListener implements DialogInterface.OnClickListener {
    public final JsResult result;

    public TidWebViewJsConfirmClickListener(JsResult jsResult) {
        this.result = jsResult;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        TidWebView$getCustomTabClient$1.onAlertOk(this.result, dialogInterface, which);
    }
}
