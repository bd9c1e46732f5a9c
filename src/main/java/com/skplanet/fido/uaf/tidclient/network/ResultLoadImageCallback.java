package com.skplanet.fido.uaf.tidclient.network;

import android.graphics.Bitmap;

/**
 * The outcome of ServerConnection.loadUrlImage: whether it loaded, the HTTP status (or
 * NETWORK_ERROR), the image and a tag.
 */
public interface ResultLoadImageCallback {
    void onResponse(boolean success, int code, Bitmap bitmap, Object tag);
}
