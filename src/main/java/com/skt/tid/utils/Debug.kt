/*
 * Writes logcat messages under one tag, but only after setEnableLog(true). Each message starts
 * with a divider and the two caller frames, read from the current thread's stack trace.
 * getStackOffset finds the last Debug frame. getPreFix prints the caller's caller and then the
 * direct caller on an indented line. getLogMessage appends the non-null message parts, each
 * followed by a space.
 */
package com.skt.tid.utils

import android.util.Log
import java.util.regex.Matcher
import java.util.regex.Pattern

object Debug {
    private const val TAG = "TID_SDK"

    /**
     * Strips trailing anonymous-class suffixes so that "a.b.Foo$1$2" becomes "a.b.Foo" before the
     * package is cut.
     */
    private val ANONYMOUS_CLASS: Pattern = Pattern.compile("(\\$\\d+)+$")
    private const val MIN_STACK_INDEX = 5	// first frame that may belong to the caller of Debug
    private const val CALL_STACK_INDEX = 3  // a usable stack trace needs more frames than this

    private const val UNDER_LINE = "------------------------------------------------------------------------"

    /**
     * Off by default; every logging method does nothing until it is enabled.
     */
    private var isEnableLog = false
    private fun extractClassName(element: StackTraceElement?): String {
        var tag = element?.className ?: ""
        val m: Matcher = ANONYMOUS_CLASS.matcher(tag)
        if (m.find()) {
            tag = m.replaceAll("")
        }
        // When there is no dot, lastIndexOf returns -1 and substring(0) keeps the whole name.
        tag = tag.substring(tag.lastIndexOf('.') + 1)
        return tag
    }

    private fun getLogMessage(vararg msg: Any?): String {
        val result = StringBuilder(getPreFix())
        result.append("\n\t\t")

        msg.forEach { message ->
            if (message != null) {
                result.append(message.toString()).append(" ")
            }
        }

        return result.toString()
    }

    private fun getPreFix(): String {
        val stackTrace = Thread.currentThread().stackTrace
        // Throws when the trace has three or fewer frames.
        if (stackTrace.size <= CALL_STACK_INDEX) {
            throw IllegalStateException(
                "Synthetic stacktrace didn't have enough elements: are you using proguard?")
        }

        val stackOffset = getStackOffset(stackTrace)
        // i is the number of frames to print, normally 2. If offset + 2 exceeds the size, i
        // shrinks. For example, size 10 and offset 9 give i = 0, so no frames are printed.
        val i = if (stackOffset + 2 > stackTrace.size) stackTrace.size - stackOffset - 1 else 2

        val result = StringBuilder(UNDER_LINE)
        result.append("\n")
        var tabs = ""
        // j counts down, so the farther frame (offset + 2) is written first, followed by a
        // newline. The nearer frame follows with one more tab.
        for (j in i downTo 1) {

            val index = j + stackOffset
            if (index < stackTrace.size) {
                val element = stackTrace[index]
                result.append("")
                result.append(tabs).append(extractClassName(element))
                    .append(".").append(element.methodName).append(" ").append("(").append(element.fileName)
                    .append(":").append(element.lineNumber).append(")")
                if (j == i) {
                    result.append("\n")
                }
                tabs = "$tabs\t"
            }
        }

        return result.toString()
    }

    // Fast stack index
    private fun getStackOffset(trace: Array<StackTraceElement>?): Int {
        if (trace == null) {
            return -1
        }
        // Scanning starts at MIN_STACK_INDEX. It returns the index just before the first non-Debug
        // frame, so offset + 1 is the direct caller. It returns -1 if no such frame exists.
        for (i in MIN_STACK_INDEX until trace.size) {
            val e = trace[i]
            if (e == null || e.className != Debug::class.java.name) {
                return i - 1
            }
        }
        return -1
    }

    fun setEnableLog(enableLog: Boolean) {
        isEnableLog = enableLog
    }

    fun d(vararg msg: Any?) {
        if (isEnableLog) {
            // d and e accept any objects, while v, i and w take strings; all are joined through
            // toString.
            Log.d(TAG, getLogMessage(*msg))
        }
    }

    fun v(vararg msg: String?) {
        if (isEnableLog) {
            Log.v(TAG, getLogMessage(*msg))
        }
    }

    fun i(vararg msg: String?) {
        if (isEnableLog) {
            Log.i(TAG, getLogMessage(*msg))
        }
    }

    fun w(vararg msg: String?) {
        if (isEnableLog) {
            Log.w(TAG, getLogMessage(*msg))
        }
    }

    fun e(vararg msg: Any?) {
        if (isEnableLog) {
            Log.e(TAG, getLogMessage(*msg))
        }
    }

    fun exception(e: Throwable?) {
        if (isEnableLog && e != null) {
            // Goes to standard error, not through the TAG logger.
            e.printStackTrace()
        }
    }
}
