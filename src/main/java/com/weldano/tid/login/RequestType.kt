package com.weldano.tid.login

/**
 * The older app's requests; each request is tagged with its name, and the answer comes back under it.
 */
enum class RequestType {
    LOGIN,
    AUTO_LOGIN,
    DAILY_MOOD,
    REQ_CLIENT_SECRET,
    REQ_QR_CODE,
    REQ_COMPANY,
    REQ_CONFIG,
    REQ_SECURITY,
    REQ_SECURITY_CONFIG,
    REQ_SECURITY_DEVICE,
    REQ_SECURITY_HISTORY,
    REQ_PASSWORD,
    REQ_STPL,
    REQ_ITEM_INFO,
    REQ_POINT_INFO,
    REQ_POINT_INFO_WEB,
    REQ_POINT_INFO_WEB_ALL,
    REQ_MEMBERSHIP_INFO,
    REQ_MEMBERSHIP_INFO_WEB,
    REQ_MEMBERSHIP_INFO_WEB_ALL,
    REQ_NOTIFICATION,
    REQ_NOTIFICATION_MORE,
    REQ_READ_NOTIFICATION,
    REQ_PUSH_TOKEN
}
