/*
 * Offers logging calls for a priority, tag, message or throwable, but their bodies are empty, so
 * every call is discarded.
 */
package com.weldano.tid.util

object FakeCrashLibrary {

    fun log(priority: Int, tag: String?, message: String?) {
    }

    fun logWarning(t: Throwable?) {
    }

    fun logError(t: Throwable?) {
    }

    private fun FakeCrashLibrary() {
        throw AssertionError("No instances.")
    }
}
