/*
 * An Offset-taking function object that ignores the offset and starts callback in a new coroutine
 * on the given scope.
 */
package com.weldano.tid.presentation.feature.main.components

import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchOnOffsetLambda(scope: CoroutineScope, callback: (() -> Unit)) : (Offset) -> Unit {
    private val scope: CoroutineScope = scope

    private val callback: (() -> Unit) = callback

    override fun invoke(p1: Offset) {
        this.scope.launch { callback() }
    }
}
