/*
 * Hands each emitted string to NavigationControl.processNavigationResult, which runs the callback
 * registered under it and clears the others.
 */
package com.weldano.tid.presentation.feature.common.navigation

import kotlinx.coroutines.flow.FlowCollector

class NavResultCollector(
    private val control: NavigationControl,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        handleNavResult(value)
    }

    suspend fun handleNavResult(navResult: String) {
        control.processNavigationResult(navResult = navResult)
    }
}
