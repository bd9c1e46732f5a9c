/*
 * Publishes only the first RequestResult passed to updateResult; later calls are silently dropped
 * for the life of this ViewModel.
 */
package com.weldano.tid.login.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldano.tid.http.model.RequestResult

internal class IdTokenViewModel : ViewModel() {

    private val _requestResult = MutableLiveData<RequestResult>()
    val requestResult: LiveData<RequestResult> = _requestResult
    var hasBeenHandled = false
        private set

    fun updateResult(claimInfo: RequestResult) {
        // The flag is set before posting, so repeat calls never queue a second value.
        if (!hasBeenHandled) {
            hasBeenHandled = true
            _requestResult.postValue(claimInfo)
        }
    }

}
