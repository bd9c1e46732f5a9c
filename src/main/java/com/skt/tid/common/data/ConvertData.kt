package com.skt.tid.common.data

import androidx.annotation.Keep

/**
 * The ids pick the stored rows to delete after a successful send.
 */
@Keep
data class ConvertData (
    // Not part of the serialized payload
    @Transient val id: List<Int>,
    val errorList :List<ErrorList>,
    var clientIp : String? = null,
    var sendTime : String? = null
)
