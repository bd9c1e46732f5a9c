/*
 * Receives an AndroidX activity result and passes it to TidAuthWebViewActivity.handleResult. The
 * raw Object is cast, so only launchers producing ActivityResult may use it.
 */
package com.skt.tid.view.webview;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultHandler implements ActivityResultCallback {
    public final TidAuthWebViewActivity activity;

    public ActivityResultHandler(TidAuthWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        this.activity.handleResult((ActivityResult) obj);
    }
}
