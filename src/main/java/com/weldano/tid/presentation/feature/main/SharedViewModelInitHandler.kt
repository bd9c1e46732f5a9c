/*
 * Hands SharedViewModel and the context to MainViewModel.setSharedViewModel. RequestJobObserver
 * calls it for each RequestJob it collects.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.common.model.RequestJob

internal fun SharedViewModelInitHandler(
    job: RequestJob,
    mainViewModel: MainViewModel,
    sharedViewModel: SharedViewModel,
    context: Context
) {
    mainViewModel.setSharedViewModel(sharedViewModel, context)
}
