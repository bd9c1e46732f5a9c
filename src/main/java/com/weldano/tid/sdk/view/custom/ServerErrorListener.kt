package com.weldano.tid.sdk.view.custom

interface ServerErrorListener {
    fun onErrorOccurred(statusCode: Int)
}
