/*
 * Turns a transfer result into a repository cleanup. On success it passes the sent ids joined with
 * commas (for example [3,7] becomes "3,7"); on failure it passes an empty string.
 */
package com.skt.tid.common

import com.skt.tid.common.callback.ResultCallback
import com.skt.tid.common.data.ConvertData

class SendCallback(
    private val data: ConvertData,
    private val sender: LogSender,
    private val callback: LogRetryHolder
) : ResultCallback {
    override fun onSuccess(responseCode: Int) {
        sender.logRepository.deleteLogs(data.id.joinToString(","), callback)
    }

    override fun onFailure(errorCode: Int, e: Exception?) {
        sender.logRepository.deleteLogs("", callback)
    }
}
