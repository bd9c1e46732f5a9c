/*
 * Groups app version data with a popup that may be null.
 */
package com.weldano.tid.domain.model.http.response.app

data class AppRefreshResponse(
    val app: AppInitVersion,
    val popup: AppInitPopup?
)
