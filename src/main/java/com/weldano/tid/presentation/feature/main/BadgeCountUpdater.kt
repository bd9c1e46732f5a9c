/*
 * Pushes the badge count from a user refresh response into the shared view model, using 0 when the
 * response is null.
 */
package com.weldano.tid.presentation.feature.main

import com.weldano.tid.domain.model.http.response.user.UserRefreshResponse

internal class BadgeCountUpdater(
    private val viewModel: MainViewModel,
    private val response: UserRefreshResponse?
) {
    suspend fun run() {
        viewModel.sharedViewModel.setBadgeCount(response?.badgeCount ?: 0)
    }
}
