package com.weldano.tid.sdk.exception

/**
 * 토큰 복호화 과정에서 발생하는 [Exception]
 *
 * @param e 복호화 과정에서 발생한 [Throwable]
 */
class TidDecryptException(e: Throwable) : Exception(e)
