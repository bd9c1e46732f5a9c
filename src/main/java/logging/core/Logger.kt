package logging.core

import android.util.Log

/**
 * The older screens' log, under the tag "TID". Their files name it in several packages (app.log,
 * app.logging, logging.debug, debug.log, debug.logging, util.log); they all use this one.
 */
object Logger {
    private const val TAG = "TID"

    @JvmStatic
    fun log(message: Any?) {
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun d(message: Any?) = log(message)

    @JvmStatic
    fun debug(message: Any?) = log(message)

    @JvmStatic
    fun info(message: Any?) {
        Log.i(TAG, message.toString())
    }

    @JvmStatic
    fun error(error: Any?) {
        if (error is Throwable) Log.e(TAG, error.message, error) else Log.e(TAG, error.toString())
    }

    @JvmStatic
    fun logError(error: Any?) = error(error)

    @JvmStatic
    fun errorMessage(message: String?) {
        Log.e(TAG, message.toString())
    }
}
