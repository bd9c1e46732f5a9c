package com.weldano.tid.sdk.view

internal interface IEventLogResult {
    fun onResponse(resultMap: Map<String, Any>)
}
