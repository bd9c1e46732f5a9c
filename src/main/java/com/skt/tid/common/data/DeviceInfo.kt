/*
 * Describes the device. The model, the language-country locale and the time zone are read from
 * system defaults when each instance is created.
 */
package com.skt.tid.common.data

import android.os.Build
import androidx.annotation.Keep
import java.util.Locale
import java.util.TimeZone

@Keep
data class DeviceInfo(
    val deviceId: String,
    val networkType: String,
) {
    val deviceModel = Build.MODEL
    val currentLocale = ("${Locale.getDefault().language}-${Locale.getDefault().country}")
    val currentTimeZone = TimeZone.getDefault().id
}
