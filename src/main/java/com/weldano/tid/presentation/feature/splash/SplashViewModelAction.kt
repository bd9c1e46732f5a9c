/*
 * Invoking it tells the held view model its error screen closed.
 */
package com.weldano.tid.presentation.feature.splash

internal class SplashViewModelAction(private val receiver: SplashViewModel) : () -> Unit {
    override fun invoke() {
        receiver.onErrorScreenClosed()
    }
}
