/*
 * Drives the OTP page. Screen events fetch the user's OTP setting, recompute the current code and
 * countdown, or open the security page, and the results go into one StateFlow that the screen
 * collects. setSharedViewModel must be called before events arrive; until then, requests reset the
 * state or do nothing.
 */
package com.weldano.tid.presentation.feature.otp

import androidx.lifecycle.viewModelScope
import com.weldano.tid.domain.model.http.response.user.UserOtpResponse
import com.weldano.tid.domain.usecase.NetworkUseCases
import com.weldano.tid.domain.usecase.TidUseCases
import com.weldano.tid.domain.util.ApiCallback
import com.weldano.tid.domain.util.TidCallback
import com.weldano.tid.domain.util.TidError
import com.weldano.tid.presentation.feature.common.BaseViewModel
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.otp.event.OtpAuthEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

class OtpAuthViewModel(
    private val tidUseCases: TidUseCases,
    private val networkUseCases: NetworkUseCases,
) : BaseViewModel() {

    companion object {
        // Seconds of one OTP time step (AuthOTP counts steps of a minute)
        private const val OTP_PERIOD = 60L
    }

    private lateinit var sharedViewModel: SharedViewModel

    private val mutableScreenState = MutableStateFlow(OtpAuthScreenState())
    val screenState: StateFlow<OtpAuthScreenState> = mutableScreenState.asStateFlow()

    fun setSharedViewModel(viewModel: SharedViewModel) {
        sharedViewModel = viewModel
    }

    fun onEvent(event: OtpAuthEvent) {
        // Click events go through the base class's duplicate-click check, keyed by the event's
        // toString, and are dropped when it reports a repeat.
        if (event.isClickEvent() && isDuplicateClick(event.toString())) return

        when (event) {
            OtpAuthEvent.RefreshContent -> refreshOtpNumber()
            OtpAuthEvent.MoveToSettings -> moveToSettings()
            is OtpAuthEvent.ConfigurationChanged -> requestUserOtp()
        }
    }

    // Asks the server whether the user has OTP set up; logged out, the page shows the login guide
    private fun requestUserOtp() {
        // Without a shared model or a login, the state returns to its defaults, which clears any
        // earlier response and number.
        if (!::sharedViewModel.isInitialized || !sharedViewModel.screenState.value.isLoggedIn) {
            mutableScreenState.value = OtpAuthScreenState()
            return
        }
        networkUseCases.requestGetUserOtp.invoke(object : ApiCallback<UserOtpResponse> {
            override fun onResponse(response: UserOtpResponse?) {
                // copy keeps the current number and timer fields and replaces only the response.
                mutableScreenState.value = mutableScreenState.value.copy(otpResponse = response)
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                // A failure leaves the state as it was.
                Timber.d("$errorCode $errorMessage")
            }
        })
    }

    // One number per time step, made from the seed that user init stored; the gauge shows the time left
    private fun refreshOtpNumber() {
        if (!::sharedViewModel.isInitialized) return
        val seed = sharedViewModel.screenState.value.otpSeed ?: return
        val state = mutableScreenState.value
        // Only an explicit false hides the code; a null response, not yet fetched, still lets it
        // be shown.
        if (state.otpResponse?.otp == false) return

        val now = System.currentTimeMillis() / 1000
        val timeStep = now / OTP_PERIOD
        // Example: at now = 125 s, timeStep = 2 and remainTime = 60 - 5 = 55, so the gauge is
        // 55/60 ≈ 0.92. remainTime runs from 60 down to 1 and never reaches 0.
        val remainTime = (OTP_PERIOD - now % OTP_PERIOD).toInt()
        // A new number is made only when there is none yet or the step has moved on; within the
        // same step the cached number is reused.
        val otpNumber =
            if (state.otpNumber == null || state.startTime != timeStep) tidUseCases.getOtpNumber(seed)
            else state.otpNumber
        mutableScreenState.value = state.copy(
            otpNumber = otpNumber,
            startTime = timeStep,
            remainTime = remainTime,
            gauge = remainTime / OTP_PERIOD.toFloat(),
        )
    }

    // The OTP settings are on the service's security page
    private fun moveToSettings() {
        // Without a side menu or a security path, the click does nothing.
        val path = tidUseCases.getSideMenu()?.direct?.security ?: return
        viewModelScope.launch {
            tidUseCases.requestDirectWeb(path, callback = object : TidCallback {
                override fun onFailure(error: TidError) {
                    navigateToErrorScreen(errorCode = error.errorCode)
                }
            }).collect { handleResource(it) }
        }
    }
}
