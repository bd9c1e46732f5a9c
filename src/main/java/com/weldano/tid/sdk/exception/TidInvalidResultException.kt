package com.weldano.tid.sdk.exception

/**
 * 조회한 토큰 데이터가 유효하지 않을 때 발생하는 [Exception]
 */
class TidInvalidResultException : Exception {
    constructor(): super()
    constructor(e: Throwable): super(e)
}
