/*
 * Shows a centered progress spinner filling the available area while the given loading state flow
 * reports loading, and draws nothing otherwise.
 */
package com.weldano.tid.presentation.feature.common.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.weldano.tid.domain.model.common.LoadingState

import kotlinx.coroutines.flow.StateFlow

@Composable
fun ShowLoadingDialog(loadingState: StateFlow<LoadingState>) {
    // Collecting as state makes this composable recompose whenever the flow emits a new
    // LoadingState.
    val state by loadingState.collectAsState()
    // When isLoading is false no node is emitted, so the spinner disappears on the next emission.
    if (state.isLoading) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }
}
