package com.skt.tid.common

import com.skt.tid.common.callback.LogDeleteCallback

/**
 * Told when sent logs are deleted, so that its sender sends the logs that remain.
 */
class LogRetryHolder(val logSender: LogSender) : LogDeleteCallback
