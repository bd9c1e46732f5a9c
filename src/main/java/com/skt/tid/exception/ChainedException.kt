/*
 * Exception that only carries a wrapped cause, with no message.
 */
package com.skt.tid.exception

class ChainedException(cause: Throwable) : Exception(cause)
