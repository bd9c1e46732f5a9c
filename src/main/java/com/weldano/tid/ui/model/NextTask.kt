package com.weldano.tid.ui.model

/**
 * What to do once a request has answered, handed back with its result.
 */
data class NextTask(val extras: Map<String, Any>)
