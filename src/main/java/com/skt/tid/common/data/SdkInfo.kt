/*
 * A client ID and app name with failure and retry flags, in one value.
 */
package com.skt.tid.common.data

import androidx.annotation.Keep

@Keep
data class SdkInfo(
    val clientId: String,
    val appName: String,
    val isFailure: Boolean,
    val isRetry: Boolean
)
