package com.weldano.tid.presentation.feature.common.navigation

import com.weldano.tid.presentation.navigation.NavParams

import kotlinx.coroutines.flow.SharedFlow

interface NavigationControl {
    val navParams: SharedFlow<NavParams>
    var navResultJobs: HashMap<String, () -> Unit>
    fun addNavResultCallback(key: String, callback: () -> Unit) {
        navResultJobs[key] = callback
    }

    // Runs the callback registered for the result; pending callbacks are dropped either way.
    fun processNavigationResult(navResult: String) {
        navResultJobs[navResult]?.let {
            navResultJobs.clear()
            it.invoke()
        } ?: run {
            navResultJobs.clear()
        }
    }
}
