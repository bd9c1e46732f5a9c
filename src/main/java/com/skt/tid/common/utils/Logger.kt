package com.skt.tid.common.utils

import android.util.Log

/**
 * Nothing is logged until enabled is set to true, and a null message is always dropped.
 */
object Logger {

    var enabled: Boolean = false

    private var loggerClassName: String? = null

    /**
     * Send a [android.util.Log.DEBUG] log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    fun d(tag: String, msg: String?) {
        log(Log.DEBUG, tag, msg)
    }

    /**
     * Send an [android.util.Log.ERROR] log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    fun e(tag: String, msg: String?) {
        log(Log.ERROR, tag, msg)
    }

    private fun log(priority: Int, tag: String, msg: String?) {
        var output = ""
        if (msg == null) {
            return
        }
        if (!enabled) {
            return
        }
        try {
            val stackTrace: Array<StackTraceElement> = Thread.currentThread().stackTrace

            // Find the first frame after the logger's own frames
            var offset = 0
            // State 0 skips frames up to the first Logger frame, and state 1 stops at the first
            // frame after it, which is the caller. If no such frame is found, offset stays 0.
            var state = 0
            var i = 0
            val len = stackTrace.size
            while (i < len) {
                when (state) {
                    0 -> {
                        if (loggerClassName == null) loggerClassName = Logger::class.java.name
                        if (stackTrace[i].className == loggerClassName) state++
                    }
                    1 -> {
                        if (loggerClassName == null) loggerClassName = Logger::class.java.name
                        if (stackTrace[i].className != loggerClassName) {
                            offset = i
                            state++
                        }
                    }
                }
                if (state > 1) break
                i++
            }

            // Includes every frame from the caller to the bottom of the stack. For example, 10
            // frames with offset 4 gives depth 6, covering frames 4 to 9, joined by " << ".
            val depth = if (stackTrace.size - offset > 1) stackTrace.size - offset else 1
            var info = ""
            for (j in offset until depth + offset) {
                if (j == offset) {
                    info = "" + stackTrace[j].className + "::" + stackTrace[j]
                        .methodName + "(" + stackTrace[j].lineNumber + ")"
                } else {
                    info =
                        "" + info + " << " + stackTrace[j].className + "::" + stackTrace[j]
                            .methodName + "(" + stackTrace[j].lineNumber + ")"
                }
            }

            if (!info.isEmpty()) {
                output = "[" + info + "] " + msg
            }
        } catch (e: Exception) {
        }

        // Any priority not listed here is written at debug level.
        when (priority) {
            Log.VERBOSE -> {
                Log.v(tag, output)
            }

            Log.DEBUG -> {
                Log.d(tag, output)
            }

            Log.INFO -> {
                Log.i(tag, output)
            }

            Log.WARN -> {
                Log.i(tag, output)
            }

            Log.ERROR -> {
                Log.e(tag, output)
            }

            else -> Log.d(tag, output)
        }
    }
}
