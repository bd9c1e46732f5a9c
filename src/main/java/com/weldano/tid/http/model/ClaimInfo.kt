package com.weldano.tid.http.model

/**
 * ID 증명 요청시 필요한 정보를 담고있는 Data Class
 */
data class ClaimInfo(
    val loginId: String,
    var name: String = "",
    var mdn: String = "",
    var birthDtm: String? = null,
    var displayId: String? = null,
    var gender: String? = null,
    var profileImageUrl: String? = null,
)
