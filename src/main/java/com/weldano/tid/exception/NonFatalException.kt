package com.weldano.tid.exception

/**
 * A handled failure that is still reported to Crashlytics.
 */
class NonFatalException(message: String, cause: Throwable?) : Exception(message, cause)
