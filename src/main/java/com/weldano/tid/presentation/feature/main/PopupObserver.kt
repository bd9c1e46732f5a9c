/*
 * Collects MainViewModel's popup actions for the life of the calling coroutine and passes each one
 * to PopupActionHandler.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import kotlinx.coroutines.flow.collectLatest

internal suspend fun PopupObserver(
    mainViewModel: MainViewModel,
    context: Context
) {
    mainViewModel.popupAction.collectLatest { popupState ->
        PopupActionHandler(popupState, mainViewModel, context)
    }
}
