package com.weldano.tid.sdk.view.custom

interface WebViewCloseListener {
    fun requestCloseWebView()
}
