/*
 * Holds the latest RequestResult for observers; updateIdTokenResult may post from any thread, and
 * observers receive it on the main thread.
 */
package com.weldano.tid.login.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldano.tid.http.model.RequestResult

internal class HomeViewModel : ViewModel() {

    private val _homeResult = MutableLiveData<RequestResult>()
    val homeResult: LiveData<RequestResult> = _homeResult

    fun updateIdTokenResult(requestResult: RequestResult) {
        _homeResult.postValue(requestResult)
    }
}
