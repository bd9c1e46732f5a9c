package com.skplanet.fido.uaf.tidclient.operataion;

import android.app.Activity;

/**
 * Makes the UAF client's operations, each by the arguments that it takes: discovery, a policy
 * check, a UAF operation and the notice of a UAF operation's result.
 */
public class OperationFactory {

    public static Operation create(Activity activity, OperationCallback callback, boolean isExplicit) {
        return new DiscoverOperation(activity, callback, isExplicit);
    }

    public static Operation create(Activity activity, String message, OperationCallback callback, boolean isExplicit) {
        return new CheckPolicyOperation(activity, message, callback, isExplicit);
    }

    public static ProcessUafOperation create(Activity activity, String message, String channelBindings, OperationCallback callback, boolean isExplicit) {
        return new ProcessUafOperation(activity, message, channelBindings, callback, isExplicit);
    }

    public static Operation create(Activity activity, String message, int responseCode, boolean isExplicit) {
        return new NotifyUafResultOperation(activity, message, responseCode, isExplicit);
    }
}
