/*
 * Exception made with either no cause or a wrapped cause, never a message.
 */
package com.skt.tid.exception

class DefaultException : Exception {
    constructor() : super()
    constructor(cause: Throwable) : super(cause)
}
