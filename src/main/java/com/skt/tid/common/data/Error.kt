/*
 * One error code pair, stamped with the time it is created.
 */
package com.skt.tid.common.data

import androidx.annotation.Keep
import com.skt.tid.common.utils.TimeUtils

@Keep
data class Error(
    val errorCode: String,
    val errorSubCode: String
) {
    private val errorTime: String = TimeUtils.getCurrentTime()
}
