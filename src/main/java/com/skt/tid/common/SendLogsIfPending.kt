/*
 * Inserts a log of the given type, then sends only when the returned count is positive.
 */
package com.skt.tid.common

class SendLogsIfPending(
    private val logSender: LogSender,
    private val logType: String
) {
    suspend fun run() {
        val count = logSender.logRepository.insertErrorLog(logType)
        if (count > 0) {
            logSender.sendLogs()
        }

    }
}
