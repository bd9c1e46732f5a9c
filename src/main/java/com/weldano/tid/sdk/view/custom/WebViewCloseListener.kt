/*
 * Single-method callback through which a component asks its owner to close the web view.
 */
package com.weldano.tid.sdk.view.custom

fun interface WebViewCloseListener {
    fun requestCloseWebView()
}
