/*
 * Logs a screen view when the ViewModel is created and forwards QR login auth codes to a
 * SharedViewModel inside viewModelScope. setSharedViewModel must be called before any
 * RequestQrLogin event. Otherwise the lateinit field throws UninitializedPropertyAccessException
 * when the launched coroutine runs.
 */
package com.weldano.tid.presentation.feature.authcode

import androidx.lifecycle.viewModelScope
import com.app.jni.NEJni
import com.weldano.tid.domain.repository.FirebaseRepository
import com.weldano.tid.presentation.feature.authcode.event.AuthCodeEvent
import com.weldano.tid.presentation.feature.common.BaseViewModel
import com.weldano.tid.presentation.feature.common.SharedViewModel
import kotlinx.coroutines.launch

class AuthCodeViewModel(
    firebaseRepository: FirebaseRepository
) : BaseViewModel() {

    private lateinit var sharedViewModel: SharedViewModel

    init {
        firebaseRepository.sendScreenLog(NEJni.callProcess(""))
    }

    private fun launchAuthCodeRequest(authCode: String) {
        viewModelScope.launch {
            sharedViewModel.requestAuthCode(authCode)
        }
    }


    /**
     * A click event is dropped when isDuplicateClick flags its string form as a duplicate.
     * Non-click events always reach the when branch.
     */
    fun onEvent(event: AuthCodeEvent) {
        if (event.isClickEvent()) {
            if (isDuplicateClick(event.toString())) return
        }

        when (event) {
            is AuthCodeEvent.RequestQrLogin -> launchAuthCodeRequest(event.authCode)
        }
    }

    fun setSharedViewModel(sharedViewModel: SharedViewModel) {
        this.sharedViewModel = sharedViewModel
    }

    companion object
}
