/*
 * Forwards a negative-button click, with the dialog and button index, plus the JsResult captured
 * at construction, to AuthWebChromeClient.onNegativeClick.
 */
package com.skt.tid.view.custom;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultNegativeListener implements DialogInterface.OnClickListener {
    public final JsResult result;

    public JsResultNegativeListener(JsResult result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TidAuthWebView.AuthWebChromeClient.onNegativeClick(this.result, dialogInterface, i);
    }
}
