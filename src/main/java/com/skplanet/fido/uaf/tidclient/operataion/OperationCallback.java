package com.skplanet.fido.uaf.tidclient.operataion;

/**
 * The outcome of an Operation: the client's result message, or its error code.
 */
public interface OperationCallback {
    void onComplete(String message);

    void onError(int errorCode);
}
