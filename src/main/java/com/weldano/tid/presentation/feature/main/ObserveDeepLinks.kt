/*
 * Watches the shared deep-link state and asks the caller to select a pager page for each link.
 * collectLatest cancels handling of an older state when a newer one arrives.
 */
package com.weldano.tid.presentation.feature.main

import com.app.jni.NEJni
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.qr.isOidc1Path
import com.weldano.tid.presentation.feature.qr.isOidc2Path
import kotlinx.coroutines.flow.collectLatest

internal suspend fun observeDeepLinks(
    model: SharedViewModel,
    onSelect: (Int) -> Unit,
) {
    model.deepLinkState.collectLatest { state ->
        state.deeplink?.let { deeplink ->
            if (deeplink.isOidc1Path() || deeplink.isOidc2Path()) {
                onSelect(0)
            } else if (deeplink == NEJni.callProcess("")) {
                onSelect(0)
            } else if (deeplink == NEJni.callProcess("")) {
                onSelect(2)
            }
        }
    }
}
