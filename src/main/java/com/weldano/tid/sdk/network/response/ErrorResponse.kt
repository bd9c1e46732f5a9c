package com.weldano.tid.sdk.network.response

/**
 * The extension SDK reports errors with the core SDK's ErrorResponse.
 */
typealias ErrorResponse = com.skt.tid.network.response.ErrorResponse
