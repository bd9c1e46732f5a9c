package com.weldano.tid.sdk.exception

/**
 * 토큰 암호화 과정에서 발생하는 [Exception]
 *
 * @param e 암호화 과정에서 발생한 [Throwable]
 */
class TidEncryptException(e: Throwable) : Exception(e)
