/*
 * Collects deep links from SharedViewModel for as long as the calling coroutine lives and hands
 * each one to DeepLinkHandler. Because it uses collectLatest, a newer link cancels any handling
 * that has not finished.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import com.weldano.tid.presentation.feature.common.SharedViewModel
import kotlinx.coroutines.flow.collectLatest

internal suspend fun DeepLinkObserver(
    sharedViewModel: SharedViewModel,
    onTabRequested: (Int) -> Unit,
    mainViewModel: MainViewModel,
    context: Context
) {
    sharedViewModel.onDeepLinkReceived.collectLatest { pushState ->
        DeepLinkHandler(pushState, onTabRequested, mainViewModel, context, sharedViewModel)
    }
}
