/*
 * Push notification types, matched by enum name; tidAuthQ is also matched by its title.
 */
package com.weldano.tid.fcm

enum class NotificationType(val title: String) {

    tidAuthQ("tidAuth-Q"),
    otpAuth("otpAuth"),             // OTP 인증
    myToday("myToday"),             // 나의오늘
    registerToken("registerToken"), // 토큰 등록
    badgeCount("badgeCount"),
    readSync("readSync")
}
