/*
 * Routes one deep-link push state: a scheme URI equal to one of the values from NEJni selects tab
 * 0, 1 or 2 through the callback, and a URI starting with a further prefix becomes a menu-link
 * event on MainViewModel. Whatever branch runs, the stored scheme on SharedViewModel is cleared at
 * the end, so the same link is not handled twice.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import com.app.jni.NEJni
import com.weldano.tid.domain.model.http.response.app.AppInitMenus
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.common.model.PushState
import com.weldano.tid.presentation.feature.main.event.MainEvent

internal suspend fun DeepLinkHandler(
    pushState: PushState,
    onTabRequested: (Int) -> Unit,
    mainViewModel: MainViewModel,
    context: Context,
    sharedViewModel: SharedViewModel
) {
    when {
        pushState.schemeUri == NEJni.callProcess("") -> {
            onTabRequested(0)
        }
        pushState.schemeUri == NEJni.callProcess("") -> {
            onTabRequested(1)
        }
        pushState.schemeUri == NEJni.callProcess("") -> {
            onTabRequested(2)
        }
        else -> {
            val schemeUri = pushState.schemeUri
            if (schemeUri != null) {
                // Prefixed links open the part after the prefix as a menu link
                val prefix = NEJni.callProcess("")
                if (schemeUri.startsWith(prefix)) {
                    // substringAfter cuts at the first occurrence of the prefix, which here is the
                    // leading one: with prefix "ab", the URI "abx/y" gives "x/y".
                    val url = pushState.schemeUri!!.substringAfter(prefix)
                    val initMenu = AppInitMenus(path = url)
                    mainViewModel.onEvent(MainEvent.RequestMoveToLink(initMenu, context))
                }
            }
        }
    }
    // Runs after every branch, including a null or unmatched URI, so each received link is
    // consumed once.
    sharedViewModel.clearScheme()
}
