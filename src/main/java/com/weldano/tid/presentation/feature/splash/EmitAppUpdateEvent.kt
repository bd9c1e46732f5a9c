/*
 * Identical to emitAppUpdate, sending the update type on appUpdateEvents.
 */
package com.weldano.tid.presentation.feature.splash

internal suspend fun SplashViewModel.emitAppUpdateEvent(updateType: String) {
    appUpdateEvents.emit(updateType)
}
