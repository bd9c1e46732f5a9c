package com.weldano.tid.sdk.view.custom

interface CustomTabListener {
    fun requestLoadUrl(url: String)
}
