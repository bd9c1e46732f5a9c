/*
 * Holds an optional deeplink string, which is null in a default instance.
 */
package com.weldano.tid.presentation.feature.common.model

data class DeeplinkState(
    val deeplink: String? = null
)
