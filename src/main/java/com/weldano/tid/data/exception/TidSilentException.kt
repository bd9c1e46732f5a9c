/*
 * Plain Exception that holds a composed log message with a nested cause.
 */
package com.weldano.tid.data.exception

class TidSilentException(message: String, override val cause: Throwable?) :
    Exception(message, cause)
