/*
 * Exception built from either a plain message or a wrapped cause.
 */
package com.skt.tid.exception

class MessageException : Exception {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}
