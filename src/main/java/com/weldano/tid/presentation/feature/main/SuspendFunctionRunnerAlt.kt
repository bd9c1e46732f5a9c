/*
 * Holds another suspend function wrapper that calls the function whenever run is invoked.
 */
package com.weldano.tid.presentation.feature.main

import kotlinx.coroutines.CoroutineScope

internal class SuspendFunctionRunnerAlt(
    private val function: suspend () -> Unit
) {
    suspend fun run(scope: CoroutineScope) {
        function()
    }
}
