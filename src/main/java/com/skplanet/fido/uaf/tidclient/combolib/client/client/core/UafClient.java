package com.skplanet.fido.uaf.tidclient.combolib.client.client.core;

import android.app.Activity;
import android.content.Intent;

import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.UAFIntentType;

/**
 * One request to the UAF client: the activity that serves it, its type, the caller's UAF message,
 * channel bindings and origin, and the last ASM response that came back for it.
 */
public class UafClient {
    private final Activity activity;
    private UAFIntentType intentType;
    private String message;
    private String channelBindings;
    private String origin;
    private String asmResult;

    private UafClient(UafRequestBuilder builder) {
        activity = builder.activity;
        intentType = builder.intentType;
        if (builder.intent != null) {
            message = builder.intent.getStringExtra("message");
            channelBindings = builder.intent.getStringExtra("channelBindings");
            origin = builder.intent.getStringExtra("origin");
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public UAFIntentType getIntentType() {
        return intentType;
    }

    public String getName() {
        return String.valueOf(intentType);
    }

    public String getMessage() {
        return message;
    }

    public String getChannelBindings() {
        return channelBindings;
    }

    public String getOrigin() {
        return origin;
    }

    public String getAsmResult() {
        return asmResult;
    }

    public void setAsmResult(String asmResult) {
        this.asmResult = asmResult;
    }

    @Override
    public String toString() {
        return "UafClient{" + intentType + ", message=" + message + ", channelBindings=" + channelBindings + "}";
    }

    /**
     * Builds the request from the caller's intent (or none, for the client's own discovery); the
     * type is the intent's UAFIntentType unless set.
     */
    public static class UafRequestBuilder {
        private final Activity activity;
        private final Intent intent;
        private UAFIntentType intentType;

        public UafRequestBuilder(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
            String type = intent == null ? null : intent.getStringExtra("UAFIntentType");
            if (type != null) intentType = UAFIntentType.valueOf(type);
        }

        public UafRequestBuilder setIntentType(UAFIntentType intentType) {
            this.intentType = intentType;
            return this;
        }

        public UafClient build() {
            return new UafClient(this);
        }
    }
}
