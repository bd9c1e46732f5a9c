/*
 * Holds update messages and alert button labels as plain strings, usable without a Context once
 * built.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import com.weldano.tid.presentation.R

data class StringResource(
    val mandatoryUpdateMessage: String,
    val recommendUpdateMessage: String,
    val alertUpdate: String,
    val alertCancel: String,
    val alertUpdateLater: String,
) {
    /**
     * Loads each string resource in the same order as the primary constructor's parameters.
     */
    constructor(context: Context) : this(
        context.getString(R.string.mandatory_update_message),
        context.getString(R.string.recommend_update_message),
        context.getString(R.string.alert_update),
        context.getString(R.string.alert_cancel),
        context.getString(R.string.alert_update_later)
    )
}
