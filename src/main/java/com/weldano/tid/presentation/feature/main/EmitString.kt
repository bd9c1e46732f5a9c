/*
 * Suspends until the view model's string flow accepts the given string.
 */
package com.weldano.tid.presentation.feature.main

internal suspend fun emitString(model: MainViewModel, s: String) {
    model.stringFlow.emit(s)
}
