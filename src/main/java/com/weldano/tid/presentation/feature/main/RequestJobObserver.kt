/*
 * Collects requestInitSharedViewModel for the life of the calling coroutine. On each emission it
 * hands the job to SharedViewModelInitHandler, so MainViewModel is given the SharedViewModel and
 * the context.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import com.weldano.tid.presentation.feature.common.SharedViewModel
import kotlinx.coroutines.flow.collectLatest

internal suspend fun RequestJobObserver(
    mainViewModel: MainViewModel,
    sharedViewModel: SharedViewModel,
    context: Context
) {
    mainViewModel.requestInitSharedViewModel.collectLatest { job ->
        SharedViewModelInitHandler(job, mainViewModel, sharedViewModel, context)
    }
}
