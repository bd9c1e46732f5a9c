/*
 * Holds a suspend function and calls it each time run is invoked.
 */
package com.weldano.tid.presentation.feature.main

import kotlinx.coroutines.CoroutineScope

internal class SuspendFunctionRunner(
    private val function: suspend () -> Unit
) {
    suspend fun run(scope: CoroutineScope) {
        function()
    }
}
