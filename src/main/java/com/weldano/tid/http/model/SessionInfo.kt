/*
 * Pairs an immutable session token with a nullable, reassignable seed.
 */
package com.weldano.tid.http.model

data class SessionInfo(
    val sessionToken: String,
    var seed: String? = null
)
