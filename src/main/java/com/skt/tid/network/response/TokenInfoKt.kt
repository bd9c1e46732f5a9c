/*
 * Treats a missing token, or a blank access or refresh token, as null.
 */
package com.skt.tid.network.response

fun TokenInfo?.isNullToken(): Boolean {
    return if (this == null || accessToken.isNullOrBlank() || refreshToken.isNullOrBlank()) {
        true
    }
    else {
        false
    }
}
