/*
 * Logs the click, then runs the direct-web use case and routes what comes back. Emitted resources
 * go through a ResourceCollector back into this view model, and a deep link from the callback is
 * opened. Failures are sorted by token state. The lateinit sharedViewModel must be set before any
 * failure arrives.
 */
package com.weldano.tid.presentation.feature.directweb

import androidx.lifecycle.viewModelScope
import com.app.jni.NEJni
import com.weldano.tid.domain.repository.FirebaseRepository
import com.weldano.tid.domain.usecase.TidUseCases
import com.weldano.tid.domain.util.TidCallback
import com.weldano.tid.domain.util.TidError
import com.weldano.tid.presentation.feature.common.BaseViewModel
import com.weldano.tid.presentation.feature.common.SharedViewModel
import kotlinx.coroutines.launch

class DirectWebViewModel(
    private val useCases: TidUseCases,
    private val firebaseRepository: FirebaseRepository,
) : BaseViewModel() {

    companion object {}

    private lateinit var sharedViewModel: SharedViewModel

    /**
     * The click log is sent before the coroutine starts, so it goes out even if the request fails.
     */
    fun directWeb(url: String) {
        firebaseRepository.sendClickLog(NEJni.callProcess(""), url)
        viewModelScope.launch {
            useCases.requestDirectWeb(url, callback = object : TidCallback {
                override fun onFailure(error: TidError) {
                    handleTidError(error)
                }

                override fun onDeepLinkReceived(schemeUri: String) {
                    openDeepLink(schemeUri)
                }
            }).collect(
                ResourceCollector(
                    this@DirectWebViewModel
                )
            )
        }
    }

    fun handleTidError(error: TidError) {
        // Checks run in order: an invalid refresh token forces logout first, and only errors not
        // marked ignorable reach the error screen.
        when {
            error.isInvalidRefreshToken -> sharedViewModel.requestLogout()
            error.isInvalidAccessToken -> sharedViewModel.checkRefreshToken()
            !error.isIgnorableError -> navigateToErrorScreen(errorCode = error.errorCode)
            else -> {} // Nothing to do
        }
    }

    fun setSharedViewModel(sharedViewModel: SharedViewModel) {
        this.sharedViewModel = sharedViewModel
    }
}
