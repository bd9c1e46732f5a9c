package com.skplanet.fido.uaf.tidclient.operataion;

import android.app.Activity;
import android.content.Intent;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.UAFIntentType;

/**
 * CHECK_POLICY: whether an authenticator could serve the message. Its only answer is a code, OK
 * when one could, which goes to the callback's onError as the UAF web API hands it to its callback.
 */
public class CheckPolicyOperation extends AbstractOperation {

    CheckPolicyOperation(Activity activity, String message, OperationCallback callback, boolean isExplicit) {
        super(activity, 2, message, isExplicit);
        setOperationCallback(callback);
    }

    public CheckPolicyOperation setOrigin(String origin) {
        mIntent.putExtra("origin", origin);
        return this;
    }

    @Override
    protected String getTag() {
        return "CheckPolicyOperation";
    }

    @Override
    protected String getUafIntentType() {
        return UAFIntentType.valueOf(3);
    }

    @Override
    protected void handleSuccess(Intent data) {
        invokeOnError(AuthenticatorStatus.OK.getCode());
    }
}
