/*
 * Chooses the refresh request by session state, a user refresh when a session exists and an app
 * refresh otherwise, then tells the view model the refresh is finished.
 */
package com.weldano.tid.presentation.feature.main

import kotlinx.coroutines.CoroutineScope

internal class RefreshHomeCoroutine(
    private val viewModel: MainViewModel
) {
    suspend fun run(scope: CoroutineScope) {
        if (viewModel.hasSession()) {
            viewModel.networkUseCases.requestGetUserRefresh.invoke(
                RefreshUserCallback(viewModel)
            )
        } else {
            viewModel.networkUseCases.requestGetRefresh.invoke(
                RefreshAppCallback(viewModel)
            )
        }
        viewModel.finishRefresh()
    }
}
