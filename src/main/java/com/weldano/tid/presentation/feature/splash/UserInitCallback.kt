/*
 * Handles the user-init result during splash. A failure or a null response opens the error screen,
 * whose retry runs the supplied callback and whose close calls onErrorScreenClosed. A response
 * stores its OTP seed in the shared view model and reports success with the token.
 */
package com.weldano.tid.presentation.feature.splash

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.weldano.tid.domain.model.common.TokenObject
import com.weldano.tid.domain.model.http.response.user.UserInitResponse
import com.weldano.tid.domain.util.ApiCallback
import kotlinx.coroutines.launch
import timber.log.Timber

internal class UserInitCallback(
    private val model: SplashViewModel,
    private val callback: () -> Unit,
    private val tokenObject: TokenObject,
    private val context: Context
) : ApiCallback<UserInitResponse> {
    override fun onFailure(errorCode: String?, errorMessage: String?) {
        model.navigateToErrorScreen(false, errorCode, model::onErrorScreenClosed, callback)
    }

    override fun onResponse(response: UserInitResponse?) {
        Timber.d("$response")
        if (response == null) {
            // The error code is left at its default value
            model.navigateToErrorScreen(false, onClose = model::onErrorScreenClosed, onRetry = callback)
            return
        }
        // Storing the seed runs in a coroutine, so onUserInitSucceeded below may run before the
        // seed is set.
        model.viewModelScope.launch {
            model.ensureSharedViewModel(context)?.setOtpSeed(response.seed)
        }
        model.onUserInitSucceeded(tokenObject, context)
    }
}
