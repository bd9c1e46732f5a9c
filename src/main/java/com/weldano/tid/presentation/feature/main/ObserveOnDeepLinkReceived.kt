/*
 * Selects page 0 or 2 when a link from MainViewModel equals a NEJni.callProcess result. Any other
 * link leaves the page unchanged.
 */
package com.weldano.tid.presentation.feature.main

import com.app.jni.NEJni
import kotlinx.coroutines.flow.collectLatest

internal suspend fun observeOnDeepLinkReceived(
    model: MainViewModel,
    onSelect: (Int) -> Unit,
) {
    model.onDeepLinkReceived.collectLatest { deeplink ->
        if (deeplink == NEJni.callProcess("")) {
            onSelect(0)
        } else if (deeplink == NEJni.callProcess("")) {
            onSelect(2)
        }
    }
}
