/*
 * Single-method callback through which a component asks its owner to load a URL.
 */
package com.weldano.tid.sdk.view.custom

fun interface CustomTabListener {
    fun requestLoadUrl(url: String)
}
