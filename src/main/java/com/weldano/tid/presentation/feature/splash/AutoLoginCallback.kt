/*
 * Turns an automatic login result into splash navigation. With an access token it records login
 * status. A retry then just moves on, while a first attempt gives the main web view its link and
 * token and continues with that token. A failure on a first attempt clears the login status and
 * goes to main after a delay.
 */
package com.weldano.tid.presentation.feature.splash

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.weldano.tid.domain.model.common.TokenObject
import com.weldano.tid.domain.util.TidCallback
import com.weldano.tid.domain.util.TidError
import com.weldano.tid.presentation.feature.common.model.PresentWebParams
import kotlinx.coroutines.launch

internal class AutoLoginCallback(
    private val callback: (String?) -> Unit,
    private val model: SplashViewModel,
    private val isRetry: Boolean,
    private val context: Context
) : TidCallback {
    override fun onSuccess(token: TokenObject?) {
        val accessToken = token?.accessToken
        // No access token means null goes to the callback and no state changes.
        if (accessToken == null) {
            callback(null)
            return
        }
        model.tidUseCases.setLoginStatus(accessToken)
        if (isRetry) {
            model.navigateToNextScreen(context)
        } else {
            model.viewModelScope.launch {
                model.ensureSharedViewModel(context)?.setMainWebViewParams(
                    PresentWebParams(model.resolveTargetLink(context), accessToken)
                )
                model.setLoadingState(false)
            }
            token.let { model.requestWithAccessToken(context, it) }
        }
    }

    override fun onFailure(error: TidError) {
        if (isRetry) {
            model.navigateToNextScreen(context)
        } else {
            model.tidUseCases.setLoginStatus("")
            model.navigateToMainAfterDelay()
        }
    }
}
