package com.weldano.tid.sdk.exception

/**
 * 토큰을 조회했을 때 토큰이 없을 때 발생하는 [Exception]
 */
class TidEmptyResultException : Exception()
