/*
 * On a click of the attached view, sends the result string "close" to the captured
 * TidNetworkErrorActivity.
 */
package com.skt.tid.view.error;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final TidNetworkErrorActivity activity;

    public CloseClickListener(TidNetworkErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.sendResult("close");
    }
}
