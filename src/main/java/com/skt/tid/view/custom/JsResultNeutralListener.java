/*
 * Forwards a neutral-button click, with the dialog and button index, plus the JsResult captured at
 * construction, to AuthWebChromeClient.onNeutralClick.
 */
package com.skt.tid.view.custom;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultNeutralListener implements DialogInterface.OnClickListener {
    public final JsResult result;

    public JsResultNeutralListener(JsResult result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TidAuthWebView.AuthWebChromeClient.onNeutralClick(this.result, dialogInterface, i);
    }
}
