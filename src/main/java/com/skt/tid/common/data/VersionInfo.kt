/*
 * The app's version, which may be absent, paired with the SDK's version.
 */
package com.skt.tid.common.data

import androidx.annotation.Keep

@Keep
data class VersionInfo(
    val appVersion: String?,
    val sdkVersion: String
)
