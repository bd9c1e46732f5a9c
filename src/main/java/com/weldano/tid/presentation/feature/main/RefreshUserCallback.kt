/*
 * Handles the user refresh API result: error code 4505 triggers logout, another failure with no
 * network shows a retryable error screen, and a response updates the badge count, applies app and
 * popup data and clears the alarm badge when the count is zero.
 */
package com.weldano.tid.presentation.feature.main

import com.app.jni.NEJni
import com.weldano.tid.domain.model.http.response.user.UserRefreshResponse
import com.weldano.tid.domain.util.ApiCallback
import timber.log.Timber

class RefreshUserCallback(
    private val viewModel: MainViewModel
) : ApiCallback<UserRefreshResponse> {

    override fun onFailure(errorCode: String?, errorMessage: String?) {
        Timber.d(NEJni.callProcess("") + errorCode + NEJni.callProcess("") + errorMessage)
        if (errorCode == "4505") {
            viewModel.requestLogout()
        } else if (!viewModel.useCases.hasNetworkConnection()) {
            // The other error screen parameters keep their defaults
            viewModel.navigateToErrorScreen(
                true, onRetry = HomeRefreshRetryRef(viewModel)
            )
        }
    }

    override fun onResponse(response: UserRefreshResponse?) {
        Timber.d(response.toString())
        // Launched even for a null response, in which case the badge count falls back to 0.
        viewModel.launchBlock(BadgeCountUpdater(viewModel, response)::run)
        if (response != null) {
            viewModel.applyRefresh(response.app, response.popup)
            if (response.badgeCount == 0) {
                viewModel.useCases.clearAlarmBadge()
            }
        }
    }
}
