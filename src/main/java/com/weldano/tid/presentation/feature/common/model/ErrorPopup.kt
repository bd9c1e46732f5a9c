package com.weldano.tid.presentation.feature.common.model

internal data class ErrorPopup(
    val errorHandler: ErrorHandler? = null
)
