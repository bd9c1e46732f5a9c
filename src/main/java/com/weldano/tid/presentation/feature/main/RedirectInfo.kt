/*
 * Carries an optional redirect menu, optional result callback, and a move-to-alarm flag.
 */
package com.weldano.tid.presentation.feature.main

import com.weldano.tid.domain.model.http.response.app.AppInitMenus
import com.weldano.tid.domain.util.TidCallback

data class RedirectInfo(
    val redirectMenu: AppInitMenus?,
    val resultCallback: TidCallback?,
    val moveToAlarm: Boolean,
)
