package com.skt.tid.common.callback

/**
 * Outcome of an error-log upload.
 */
interface ResultCallback {
    fun onSuccess(responseCode: Int)
    fun onFailure(errorCode: Int, e: Exception?)
}
