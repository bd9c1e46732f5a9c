package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport;

/**
 * The UAFIntentType of a UAF client's request and result intents, in the order that valueOf(int)
 * numbers them.
 */
public enum UAFIntentType {
    DISCOVER,
    DISCOVER_RESULT,
    CHECK_POLICY,
    CHECK_POLICY_RESULT,
    UAF_OPERATION,
    UAF_OPERATION_RESULT,
    UAF_OPERATION_COMPLETION_STATUS;

    /**
     * The name of the type numbered index, as the intents carry it.
     */
    public static String valueOf(int index) {
        return values()[index].name();
    }
}
