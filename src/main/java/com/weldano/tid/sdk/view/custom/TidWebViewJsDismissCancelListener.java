/*
 * Holds a JsResult and reports a cancelled dialog, for example one closed with the back key, to
 * TidWebView$getCustomTabClient$1.onAlertCancel together with that result and the dialog.
 */
package com.weldano.tid.sdk.view.custom;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class TidWebViewJsDismissCancelListener implements DialogInterface.OnCancelListener {
    public final JsResult result;

    public TidWebViewJsDismissCancelListener(JsResult jsResult) {
        this.result = jsResult;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        TidWebView$getCustomTabClient$1.onAlertCancel(this.result, dialogInterface);
    }
}
