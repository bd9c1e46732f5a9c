/*
 * Forwards a positive-button click, with the dialog and button index, plus the JsResult captured
 * at construction, to AuthWebChromeClient.onPositiveClick.
 */
package com.skt.tid.view.custom;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultOkListener implements DialogInterface.OnClickListener {
    public final JsResult result;

    public JsResultOkListener(JsResult result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TidAuthWebView.AuthWebChromeClient.onPositiveClick(this.result, dialogInterface, i);
    }
}
