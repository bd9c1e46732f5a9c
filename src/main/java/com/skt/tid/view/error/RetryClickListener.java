/*
 * On a click of the attached view, sends the result string "back" to the captured
 * TidNetworkErrorActivity.
 */
package com.skt.tid.view.error;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final TidNetworkErrorActivity activity;

    public RetryClickListener(TidNetworkErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.sendResult("back");
    }
}
