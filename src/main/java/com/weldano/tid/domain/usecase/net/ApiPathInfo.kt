/*
 * Holds the relative paths of the app's server endpoints; each constant name starts with the HTTP
 * method it goes with.
 */
package com.weldano.tid.domain.usecase.net

/**
 * 앱 API 경로
 */
enum class ApiPathInfo(val path: String) {
    GET_APP_INIT("/app/v2/init"),
    GET_APP_REFRESH("/app/v2/refresh"),
    GET_MEMBER_PROFILE("/app/v2/member/profile"),
    GET_USER_REFRESH("/app/v2/user/refresh"),
    GET_USER_OTP("/app/v2/user/otp"),
    POST_USER_INIT("/app/v2/user/init"),
    DELETE_USER_LOGOUT("/app/v2/user/logout"),
    PUT_PUSH_TOKEN("/app/v2/push/token"),
    /**
     * This is the only path here that ends in a slash.
     */
    PUT_READ_NOTIFICATIONS("/app/v2/notifications/"),
}
