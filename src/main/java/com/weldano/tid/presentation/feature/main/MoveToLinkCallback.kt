/*
 * Reacts to deep links and errors reported through TidCallback, sending links either to a menu
 * opened from the scheme or straight to deep-link handling, and sending errors to the view model's
 * error handler.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import com.weldano.tid.domain.model.http.response.app.AppInitMenus
import com.weldano.tid.domain.util.TidCallback
import com.weldano.tid.domain.util.TidError

class MoveToLinkCallback(
    private val viewModel: MainViewModel,
    private val context: Context
) : TidCallback {

    override fun onDeepLinkReceived(schemeUri: String) {

        // A logged-out user following a link that needs login gets the menu derived from the
        // scheme instead of the link itself.
        if(!viewModel.useCases.isLoggedIn() && viewModel.isDeepLinkLoginRequired(schemeUri)) {
            // The remaining menu and open parameters keep their defaults
            viewModel.openMenu(
                context,
                menus = AppInitMenus(
                    path = viewModel.menuFromScheme(schemeUri)
                )
            )
        } else {
            viewModel.handleDeepLink(schemeUri)
        }
    }

    override fun onFailure(error: TidError) {
        viewModel.handleTidError(error)
    }
}
