/*
 * Removes the MainViewModel observer from the owner's lifecycle when the Compose effect is
 * disposed, so the model stops getting lifecycle events.
 */
package com.weldano.tid.presentation.feature.main

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner

class MainObserverDisposable(
    private val owner: LifecycleOwner,
    private val model: MainViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(model)
    }
}
