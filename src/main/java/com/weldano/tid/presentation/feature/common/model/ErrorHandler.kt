/*
 * Pairs a no-connection flag and an optional error code with optional back and confirm callbacks.
 */
package com.weldano.tid.presentation.feature.common.model

data class ErrorHandler(
    val noConnection: Boolean,
    val errorCode: String?,
    val historyBackClicked: (() -> Unit)?,
    val confirmClicked: (() -> Unit)?
)
