package com.weldano.tid.sdk.view.vo

/**
 * The extension SDK's web views report through the core SDK's result type.
 */
typealias WebProcessResult = com.skt.tid.view.vo.WebProcessResult
