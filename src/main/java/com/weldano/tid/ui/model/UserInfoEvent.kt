/*
 * Pairs an ID token with its nonce; both are required non-null strings.
 */
package com.weldano.tid.ui.model

data class UserInfoEvent(
    val idToken: String,
    val nonce: String
)
