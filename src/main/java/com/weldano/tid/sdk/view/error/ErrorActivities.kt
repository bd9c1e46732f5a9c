package com.weldano.tid.sdk.view.error

/**
 * The extension SDK's web views open the core SDK's error screens.
 */
typealias TidNetworkErrorActivity = com.skt.tid.view.error.TidNetworkErrorActivity

typealias TidNoResponseActivity = com.skt.tid.view.error.TidNoResponseActivity
