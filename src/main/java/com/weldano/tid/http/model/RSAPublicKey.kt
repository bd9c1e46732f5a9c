/*
 * Immutable data class of four non-null strings for an RSA public key.
 */
package com.weldano.tid.http.model

data class RSAPublicKey(
    val e: String,
    val n: String,
    val kid: String,
    val kty: String
)
