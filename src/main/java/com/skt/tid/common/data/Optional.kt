package com.skt.tid.common.data

import androidx.annotation.Keep

/**
 * Details of an error log that are sent only when known.
 */
@Keep
class Optional {
    var errorContent: String? = null
    var requestURI: String? = null
    var fidoDeviceId: String? = null
    var accessTokenInfo: String? = null
    var requestData: String? = null
    var browserPkgName: String? = null
    var inAppBrowserVer: String? = null
}
