/*
 * Models an HTTP outcome as either a raw string result or a failure code.
 */
package com.weldano.tid.domain.model.http

sealed class ResultDataEvent {
    class ResultSuccess(val result: String) : ResultDataEvent()
    class ResultFail(val fail: CommonResultCode) : ResultDataEvent()
}
