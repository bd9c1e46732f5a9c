/*
 * Pairs the newest version string with an update descriptor that may be null.
 */
package com.weldano.tid.domain.model.http.response.app

data class AppInitVersion(
    val update: AppInitUpdate?,
    val newVersion: String
)
