package com.skplanet.fido.uaf.tidclient.operataion;

import android.app.Activity;
import android.content.Intent;

import com.skplanet.fido.uaf.tidclient.RpClient;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.UAFIntentType;

/**
 * UAF_OPERATION: a registration, authentication or deregistration message, completed with the
 * client's UAF response message. The user's name, the FIDO types to offer and the web origin go
 * with it where they are set.
 */
public class ProcessUafOperation extends AbstractOperation {

    ProcessUafOperation(Activity activity, String message, String channelBindings, OperationCallback callback, boolean isExplicit) {
        super(activity, 4, message, channelBindings, isExplicit);
        setOperationCallback(callback);
    }

    public ProcessUafOperation setUserName(String userName) {
        mIntent.putExtra("userName", userName);
        return this;
    }

    public ProcessUafOperation setFidoType(RpClient.FidoType fidoType) {
        mIntent.putExtra("fidoType", fidoType == null ? null : fidoType.name());
        return this;
    }

    public ProcessUafOperation setNextFidoType(RpClient.FidoType fidoType) {
        mIntent.putExtra("nextFidoType", fidoType == null ? null : fidoType.name());
        return this;
    }

    public ProcessUafOperation setOrigin(String origin) {
        mIntent.putExtra("origin", origin);
        return this;
    }

    @Override
    protected String getTag() {
        return "ProcessUafOperation";
    }

    @Override
    protected String getUafIntentType() {
        return UAFIntentType.valueOf(5);
    }

    @Override
    protected void handleSuccess(Intent data) {
        invokeOnComplete(data.getStringExtra("message"));
    }
}
