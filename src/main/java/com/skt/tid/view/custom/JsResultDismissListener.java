/*
 * Reacts to a dialog cancel, not a dismiss, by passing the captured JsResult and the dialog to
 * AuthWebChromeClient.onConfirmCancel.
 */
package com.skt.tid.view.custom;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultDismissListener implements DialogInterface.OnCancelListener {
    public final JsResult result;

    public JsResultDismissListener(JsResult result) {
        this.result = result;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        TidAuthWebView.AuthWebChromeClient.onConfirmCancel(this.result, dialogInterface);
    }
}
