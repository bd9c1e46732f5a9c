package com.skt.tid

/**
 * Builds a log line from a label and a value that may be missing.
 */
object LogMessages {
    fun format(label: String, value: String?): String = "$label$value"
}
