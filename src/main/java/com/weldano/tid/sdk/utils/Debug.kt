/*
 * Builds Android log lines, all gated by one enable flag. i, d and e each join their arguments
 * through buildMessage, which prefixes caller details read from the current thread's stack trace.
 * buildCallerInfo gets a frame index from findCallerDepth and appends up to two frames after it,
 * each with its simple class name, method, file and line number, indenting more with each frame.
 * Separators, tags and the class-name pattern all come from NEJni.callProcess rather than
 * literals. Until setEnableLog(true) is called, no stack is inspected and nothing is logged.
 */
package com.weldano.tid.sdk.utils

import android.annotation.SuppressLint
import android.util.Log
import com.app.jni.NEJni
import java.util.regex.Pattern

internal object Debug {
    /**
     * Starts false, so every logging method returns without building a message until
     * setEnableLog(true) is called.
     */
    private var logEnabled = false
    /**
     * Compiled once when the object initialises; getSimpleClassName removes every match of it from
     * a frame's class name.
     */
    private val classNamePattern = Pattern.compile(NEJni.callProcess(""))

    fun setEnableLog(isEnableLog: Boolean) {
        logEnabled = isEnableLog
    }

    private fun buildMessage(vararg msg: Any?): String {
        val sb = StringBuilder(buildCallerInfo())
        sb.append(NEJni.callProcess(""))
        for (s in msg) {
            // A null argument is skipped entirely, so neither its text nor the separator after it
            // is appended.
            if (s != null) {
                sb.append(s.toString())
                sb.append(NEJni.callProcess(""))
            }
        }
        return sb.toString()
    }

    private fun getSimpleClassName(ste: StackTraceElement?): String {
        var clsName = ste?.className ?: ""
        val matcher = classNamePattern.matcher(clsName)
        if (matcher.find()) {
            clsName = matcher.replaceAll("")
        }
        // Keeps the text after the last dot, so "a.b.Foo" gives "Foo"; with no dot, lastIndexOf
        // returns -1 and the whole name is kept.
        return clsName.substring(clsName.lastIndexOf('.') + 1)
    }

    private fun buildCallerInfo(): String {
        val stackTraceElements = Thread.currentThread().getStackTrace()
        if (stackTraceElements.size <= 3) throw IllegalStateException(NEJni.callProcess(""))
        val idx = findCallerDepth(stackTraceElements)
        var max = 2
        // Caps max when idx + 2 would pass the array end: with 6 frames and idx 5, max becomes 6 -
        // 5 - 1 = 0 and no frame is appended.
        if (idx + max > stackTraceElements.size) {
            max = stackTraceElements.size - idx - 1
        }

        var shift = ""
        val sb = StringBuilder(NEJni.callProcess(""))
        val separator = NEJni.callProcess("")
        sb.append(separator)

        // Writes the farther frame (idx + max) first and the nearer one (idx + 1) last. The
        // separator follows only the first frame written, and shift grows after each frame, so
        // later lines are indented more.
        for (i in max downTo 1) {
            val depth = idx + i
            if (depth < stackTraceElements.size) {
                val ste = stackTraceElements[depth]
                sb.append("")
                    .append(shift)
                    .append(getSimpleClassName(ste))
                    .append(NEJni.callProcess(""))
                    .append(ste.methodName)
                    .append(NEJni.callProcess(""))
                    .append(NEJni.callProcess(""))
                    .append(ste.fileName)
                    .append(NEJni.callProcess(""))
                    .append(ste.lineNumber)
                    .append(NEJni.callProcess(""))
                if (i == max) {
                    sb.append(separator)
                }

                shift += NEJni.callProcess("")
            }
        }

        return sb.toString()
    }

    // Only the frame at index 5 is examined; the loop does not advance past it.
    private fun findCallerDepth(stackTrace: Array<StackTraceElement?>?): Int {
        if (stackTrace == null) return -1
        val i = 5
        while (i < stackTrace.size) {
            val caller = stackTrace[i]
            // If the frame at index 5 is not a Debug frame, the result is 4, the index one below
            // it.
            if (caller?.className != Debug::class.java.name) {
                return i - 1
            }
        }
        return -1
    }

    @SuppressLint("LogNotTimber")
    fun i(vararg msg: String?) {
        if (logEnabled) {
            msg.let {
                val message: String = Debug.buildMessage(*msg)
                Log.i(NEJni.callProcess(""), message)
            }
        }
    }

    @SuppressLint("LogNotTimber")
    fun d(vararg msg: Any?) {
        if (logEnabled) {
            val message: String = Debug.buildMessage(*msg)
            Log.d(NEJni.callProcess(""), message)
        }
    }

    @SuppressLint("LogNotTimber")
    fun e(vararg msg: Any?) {
        if (logEnabled) {
            val message: String = Debug.buildMessage(*msg)
            Log.e(NEJni.callProcess(""), message)
        }
    }

    /**
     * Prints the trace through printStackTrace rather than the Log API, and only when logging is
     * enabled and a throwable is given.
     */
    fun exception(ex: Throwable?) {
        if (logEnabled && ex != null) {
            ex.printStackTrace()
        }
    }
}
