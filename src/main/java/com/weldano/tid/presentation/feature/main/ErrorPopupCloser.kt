/*
 * Suspending wrapper that asks SharedViewModel to close its error popup.
 */
package com.weldano.tid.presentation.feature.main

import com.weldano.tid.presentation.feature.common.SharedViewModel

internal suspend fun ErrorPopupCloser(
    sharedViewModel: SharedViewModel
) {
    sharedViewModel.closeErrorPopup()
}
