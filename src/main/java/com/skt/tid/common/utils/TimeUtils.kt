package com.skt.tid.common.utils

import java.text.SimpleDateFormat
import java.util.Date

object TimeUtils {
    // Local time to the millisecond, like the create_date of a stored log.
    fun getCurrentTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())
}
