/*
 * Single-method callback that reports an error with its integer status code.
 */
package com.weldano.tid.sdk.view.custom

fun interface ServerErrorListener {
    fun onErrorOccurred(statusCode: Int)
}
