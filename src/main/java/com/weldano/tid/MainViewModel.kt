package com.weldano.tid

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldano.tid.domain.model.http.response.notifications.NotificationDetailResponse
import com.weldano.tid.domain.usecase.NetworkUseCases
import com.weldano.tid.domain.usecase.TidUseCases
import com.weldano.tid.domain.util.ApiCallback
import com.weldano.tid.presentation.feature.common.SharedViewModel
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * MainActivity's view model: hands the SDKs to the repository and carries out the scheme that a
 * notification's intent brings.
 */
class MainViewModel(
    private val tidUseCases: TidUseCases,
    private val networkUseCases: NetworkUseCases,
) : ViewModel() {
    private var sharedViewModel: SharedViewModel? = null

    fun setSharedViewModel(viewModel: SharedViewModel) {
        sharedViewModel = viewModel
        tidUseCases.initializeSdk(SharedViewModel.tidAuthLib, SharedViewModel.tidAuthLibExt)
    }

    // Opens the scheme on the main screen; the notification it came with is marked read
    fun runScheme(scheme: String, pushId: String?) {
        viewModelScope.launch { sharedViewModel?.openScheme(scheme) }
        pushId?.let {
            networkUseCases.requestPutReadNotifications(it, object : ApiCallback<NotificationDetailResponse> {
                override fun onResponse(response: NotificationDetailResponse?) {
                    Timber.d(response.toString())
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    Timber.d("$errorCode $errorMessage")
                }
            })
        }
    }
}
