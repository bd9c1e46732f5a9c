package com.skt.tid.common.callback

/**
 * Receives the end of a log delete; ErrorLogRepository hands it back to the sender it holds.
 */
interface LogDeleteCallback
