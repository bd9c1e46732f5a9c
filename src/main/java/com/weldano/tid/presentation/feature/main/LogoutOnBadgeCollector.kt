/*
 * Collects numbers from a flow and requests logout for each value that is above zero after
 * conversion to Int.
 */
package com.weldano.tid.presentation.feature.main

import kotlinx.coroutines.flow.FlowCollector

internal class LogoutOnBadgeCollector(
    private val viewModel: MainViewModel
) : FlowCollector<Number> {
    private suspend fun logoutIfBadgePositive(count: Int) {
        if (count > 0) {
            viewModel.requestLogout()
        }
    }

    override suspend fun emit(value: Number) {
        // toInt truncates fractions, so 0.9 becomes 0 and causes no logout.
        logoutIfBadgePositive(value.toInt())
    }
}
