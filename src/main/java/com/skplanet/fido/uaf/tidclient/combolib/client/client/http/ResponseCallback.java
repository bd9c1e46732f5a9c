package com.skplanet.fido.uaf.tidclient.combolib.client.client.http;

import java.util.List;
import java.util.Map;

/**
 * The answer to an HTTP request of the UAF client, on the main thread: a 2xx or 3xx response, another
 * response, or an error that left no response.
 */
public abstract class ResponseCallback {
    protected String logTag = getClass().getSimpleName();

    public abstract void onSuccess(int statusCode, Map<String, List<String>> headers, byte[] body);

    public abstract void onFailure(int statusCode, Map<String, List<String>> headers, byte[] body);

    public abstract void onError(Throwable e);
}
