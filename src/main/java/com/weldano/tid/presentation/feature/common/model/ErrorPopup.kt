/*
 * Wraps an optional ErrorHandler, which is null in a default instance.
 */
package com.weldano.tid.presentation.feature.common.model

data class ErrorPopup(
    val errorHandler: ErrorHandler? = null
)
