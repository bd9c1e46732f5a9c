/*
 * Disposal result for a DisposableEffect that sets the given MutableState to null when the effect
 * leaves composition.
 */
package com.weldano.tid.presentation.feature.main

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class StateClearer(
    private val state: MutableState<Any?>,
) : DisposableEffectResult {
    override fun dispose() {
        state.value = null
    }
}
