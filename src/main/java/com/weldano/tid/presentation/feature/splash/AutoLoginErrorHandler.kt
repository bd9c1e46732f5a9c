/*
 * Turns an auto-login failure message into the network error dialog, whose retry action is an
 * AutoLoginRetryHandler that carries the same view model, context and forceRefresh flag.
 */
package com.weldano.tid.presentation.feature.splash

import android.content.Context

class AutoLoginErrorHandler(
    private val model: SplashViewModel,
    private val context: Context,
    private val forceRefresh: Boolean,
) : (String?) -> Unit {
    override fun invoke(failureMessage: String?) {
        model.showNetworkErrorDialog(
            false,
            failureMessage,
            AutoLoginRetryHandler(model, context, forceRefresh),
        )
    }
}
