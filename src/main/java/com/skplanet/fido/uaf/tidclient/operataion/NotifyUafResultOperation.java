package com.skplanet.fido.uaf.tidclient.operataion;

import android.app.Activity;

/**
 * UAF_OPERATION_COMPLETION_STATUS: tells the client the server's status for a UAF response. The
 * client answers with no result to read.
 */
class NotifyUafResultOperation extends AbstractOperation {

    NotifyUafResultOperation(Activity activity, String message, int responseCode, boolean isExplicit) {
        super(activity, 6, message, responseCode, isExplicit);
    }

    @Override
    protected String getTag() {
        return "NotifyUafResultOperation";
    }
}
