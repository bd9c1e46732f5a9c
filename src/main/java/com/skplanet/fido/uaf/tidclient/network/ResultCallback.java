package com.skplanet.fido.uaf.tidclient.network;

import com.skplanet.fido.uaf.tidclient.network.data.RpNetworkError;
import com.skplanet.fido.uaf.tidclient.network.data.RpNetworkResponse;

/**
 * The outcome of a ServerConnection request, on the main thread.
 */
public interface ResultCallback {
    void onResponse(RpNetworkResponse response);

    void onFailure(RpNetworkError error);
}
