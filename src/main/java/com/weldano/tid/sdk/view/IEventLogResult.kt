/*
 * Single-method callback for event-log results in a map, usable as a lambda.
 */
package com.weldano.tid.sdk.view

fun interface IEventLogResult {
    fun onResponse(resultMap: Map<String, Any>)
}
