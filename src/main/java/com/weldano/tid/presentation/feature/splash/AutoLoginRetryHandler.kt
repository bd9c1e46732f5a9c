/*
 * Invoking it reruns requestAutoLogin with the context and retry flag captured at construction.
 */
package com.weldano.tid.presentation.feature.splash

import android.content.Context

internal class AutoLoginRetryHandler(
    private val model: SplashViewModel,
    private val context: Context,
    private val isRetry: Boolean
) : () -> Unit {
    override fun invoke() {
        model.requestAutoLogin(context, isRetry)
    }
}
