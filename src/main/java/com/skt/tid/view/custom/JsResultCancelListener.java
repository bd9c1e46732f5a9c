/*
 * Passes a dialog cancel to the static AuthWebChromeClient.onAlertCancel, together with the
 * JsResult captured at construction, so that handler gets the script dialog's result object.
 */
package com.skt.tid.view.custom;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultCancelListener implements DialogInterface.OnCancelListener {
    public final JsResult result;

    public JsResultCancelListener(JsResult result) {
        this.result = result;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        TidAuthWebView.AuthWebChromeClient.onAlertCancel(this.result, dialogInterface);
    }
}
