/*
 * Wraps a request outcome as a result string or a CommonResultCode failure.
 */
package com.weldano.tid.http

sealed class ResultDataEvent {
    class ResultSuccess(val result: String) : ResultDataEvent()
    class ResultFail(val fail: CommonResultCode) : ResultDataEvent()
}
