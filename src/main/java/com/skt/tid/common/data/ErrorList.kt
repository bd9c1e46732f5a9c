/*
 * One error entry that bundles the error with its version, SDK and device details; `optional` may
 * stay null.
 */
package com.skt.tid.common.data

import androidx.annotation.Keep

@Keep
data class ErrorList(
    val error: Error,
    val versionInfo: VersionInfo,
    val sdkInfo: SdkInfo,
    val deviceInfo: DeviceInfo,
    var optional: Optional? = null
)
