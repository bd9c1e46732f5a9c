/*
 * Collects push states from a flow and forwards each scheme URI that is present to the main view
 * model's deep-link handling.
 */
package com.weldano.tid.presentation.feature.main

import com.weldano.tid.presentation.feature.common.model.PushState
import kotlinx.coroutines.flow.FlowCollector

internal class DeepLinkCollector(private val viewModel: MainViewModel) : FlowCollector<PushState> {
    private suspend fun handlePushState(state: PushState) {
        // Push states without a scheme URI are dropped with no other effect.
        if (state.schemeUri != null) {
            viewModel.handleDeepLink(state.schemeUri)
        }
    }

    override suspend fun emit(value: PushState) {
        handlePushState(value)
    }

}
