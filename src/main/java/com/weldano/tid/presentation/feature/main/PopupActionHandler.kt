/*
 * Forwards a popup's target link and link type to MainViewModel together with the context, but
 * only when the popup state is not empty.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import com.weldano.tid.presentation.feature.common.model.PopupState

internal fun PopupActionHandler(
    popupState: PopupState,
    mainViewModel: MainViewModel,
    context: Context
) {
    if (popupState.isNotEmpty()) {
        mainViewModel.onPopupContentsClicked(
            popupState.targetLink,
            popupState.targetLinkType,
            context
        )
    }
}
