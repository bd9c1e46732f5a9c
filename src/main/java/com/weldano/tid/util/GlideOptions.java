package com.weldano.tid.util;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options, as Glide's generated API names them for GlideRequests.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
