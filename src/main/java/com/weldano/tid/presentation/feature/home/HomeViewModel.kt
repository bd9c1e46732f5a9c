/*
 * Routes home-screen events to preference writes, navigation, error handling and WebView reloads.
 * onEvent is the entry point, and it drops repeated click events before dispatching. A
 * SharedViewModel must be passed to setSharedViewModel before any reload or server-environment
 * change, because both paths write to it.
 */
package com.weldano.tid.presentation.feature.home

import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import com.app.jni.NEJni
import com.weldano.tid.domain.model.common.DialogContents
import com.weldano.tid.domain.usecase.PreferenceUseCases
import com.weldano.tid.domain.usecase.TidUseCases
import com.weldano.tid.presentation.feature.common.BaseViewModel
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.home.event.HomeEvent
import kotlinx.coroutines.launch

class HomeViewModel(
    private val tidUseCases: TidUseCases,
    private val preferenceUseCases: PreferenceUseCases
) : BaseViewModel() {

    /**
     * Declared lateinit, so a reload or server change before setSharedViewModel throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharedViewModel: SharedViewModel

    private fun showErrorScreen(refresh: () -> Unit, errorCode: String) {
        // The same refresh lambda is passed to both callback slots of handleError.
        handleError(false, errorCode, refresh, refresh)
    }

    private fun reloadWebView(webView: WebView) {
        // With no connection, the error screen's retry calls this method again, so the check
        // repeats on every attempt.
        if (!tidUseCases.hasNetworkConnection()) {
            navigateToErrorScreen(noConnection = true, onRetry = { reloadWebView(webView) })
            return
        }

        webView.reload()
        // Runs right after reload() is requested, not when the page finishes loading.
        sharedViewModel.mainReloadCompleted()
    }

    private fun setServerEnv(serverEnv: String) {
        preferenceUseCases.setServerEnv(serverEnv = serverEnv)

        // The preference is written synchronously above, while the shared update runs in
        // viewModelScope and is cancelled if the model is cleared.
        viewModelScope.launch {
            sharedViewModel.setCurrentServerEnv(currentServerEnv = serverEnv)
        }

        showDialog(
            DialogContents(
                onConfirmed = { dismissDialog() },
                confirmButton = NEJni.callProcess(""),
                message = NEJni.callProcess(""),
                title = NEJni.callProcess("")
            )
        )
    }

    /**
     * Returns null if the side menu, its direct entry or intro is missing.
     */
    fun getPreLoginPath(): String? {
        return tidUseCases.getSideMenu()
            ?.direct
            ?.intro
            ?.let { tidUseCases.getDirectWebPath(it, isLogin = false) }
    }

    fun isShownAlarmPermission(): Boolean {
        return preferenceUseCases.isShownAlarmPermission()
    }

    fun onEvent(event: HomeEvent) {
        // Only click events are deduplicated, keyed by toString(), so two click events with equal
        // text count as a duplicate.
        if (event.isClickEvent() && isDuplicateClick(event.toString())) return

        when (event) {
            is HomeEvent.SetServerEnv -> setServerEnv(serverEnv = event.serverEnv)

            is HomeEvent.RequestMoveToScreen -> moveToScreen(route = event.route)

            HomeEvent.PermissionRequestShown -> preferenceUseCases.alarmPermissionShown()

            is HomeEvent.OnErrorOccurred -> showErrorScreen(event.refresh, event.errorCode)

            is HomeEvent.RequestReload -> reloadWebView(event.webView)

            else -> Unit
        }
    }

    fun setSharedViewModel(viewModel: SharedViewModel) {
        sharedViewModel = viewModel
    }
}
