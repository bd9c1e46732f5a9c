/*
 * Mutable holder for an update type and two update URLs, each nullable and null by default.
 */
package com.weldano.tid.http.model

data class ClientUpdateInfo (
    var updateType: String? = null,
    var updateUrl: String? = null,
    var updateUrl2: String? = null
)
