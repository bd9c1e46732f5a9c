package com.skt.tid.common

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Queues one error log (an ErrorList's JSON) and sends the queued logs to the stat-log host, off the
 * caller's thread.
 */
class ChannelNotifier(private val context: Context, private val environment: String?) {

    fun send(payload: String) {
        CoroutineScope(Dispatchers.IO).launch { SendLogsIfPending(LogSender(context, environment), payload).run() }
    }
}
