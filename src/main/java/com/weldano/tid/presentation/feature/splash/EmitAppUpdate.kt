/*
 * Emits the given update type on appUpdateEvents from a suspending context.
 */
package com.weldano.tid.presentation.feature.splash

internal suspend fun SplashViewModel.emitAppUpdate(updateType: String) {
    appUpdateEvents.emit(updateType)
}
