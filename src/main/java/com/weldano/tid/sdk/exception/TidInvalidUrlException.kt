package com.weldano.tid.sdk.exception

/**
 * URL을 로드하려고 했을 때 잘못된 URL일 때 발생하는 [Exception]
 */
class TidInvalidUrlException : Exception {
    constructor(message: String) : super(message)
    constructor(e: Throwable) : super(e)
}
