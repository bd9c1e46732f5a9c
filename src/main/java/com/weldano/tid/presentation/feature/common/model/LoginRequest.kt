/*
 * Carries an optional Context, auth code and TidCallback, each of which defaults to null when
 * omitted.
 */
package com.weldano.tid.presentation.feature.common.model

import android.content.Context
import com.weldano.tid.domain.util.TidCallback

data class LoginRequest(
    val context: Context? = null,
    val authCode: String? = null,
    val callback: TidCallback? = null
)
