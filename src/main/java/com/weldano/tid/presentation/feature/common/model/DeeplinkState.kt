package com.weldano.tid.presentation.feature.common.model

internal data class DeeplinkState(
    val deeplink: String? = null
)
