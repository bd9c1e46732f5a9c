package com.weldano.tid.sdk.exception

/**
 * Custom Tab 로드 과정에서 발생하는 [Exception]
 */
class TidLoadCustomTabException(e: Throwable) : Exception(e)
