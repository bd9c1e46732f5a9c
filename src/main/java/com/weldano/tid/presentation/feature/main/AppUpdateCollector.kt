/*
 * Starts a new SchemeLauncher with the context for each app-update value from the view model.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import kotlinx.coroutines.flow.collectLatest

class AppUpdateCollector(
    private val model: MainViewModel,
    private val context: Context,
) {
    suspend fun collect() {
        // collectLatest suspends until the flow ends or the calling coroutine is cancelled, so run
        // this inside a scope.
        model.appUpdateFlow.collectLatest { SchemeLauncher(it, context) }
    }
}
