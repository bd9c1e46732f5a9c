/*
 * Asks the UAF client for its discovery data: passes request type 0 (DISCOVER) to
 * AbstractOperation, names DISCOVER_RESULT (index 1) as the result type, and on success hands the
 * discoveryData extra to onComplete.
 */
package com.skplanet.fido.uaf.tidclient.operataion;

import android.app.Activity;
import android.content.Intent;

import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.UAFIntentType;

/**
 * DISCOVER: completes with the client's discovery data.
 */
class DiscoverOperation extends AbstractOperation {

    DiscoverOperation(Activity activity, OperationCallback callback, boolean isExplicit) {
        super(activity, 0, isExplicit);
        setOperationCallback(callback);
    }

    @Override
    protected String getTag() {
        return "DiscoverOperation";
    }

    @Override
    protected String getUafIntentType() {
        return UAFIntentType.valueOf(1);
    }

    @Override
    protected void handleSuccess(Intent data) {
        // A result intent without the discoveryData extra completes with null, not with an error.
        invokeOnComplete(data.getStringExtra("discoveryData"));
    }
}
