package com.weldano.tid.sdk.network.response

/**
 * The extension SDK reads the core SDK's token.
 */
typealias TokenInfo = com.skt.tid.network.response.TokenInfo
