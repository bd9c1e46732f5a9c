/*
 * Carries the latest TidLoginResultDataSet to observers; because updateLoginResult posts, rapid
 * posts may collapse into the final value.
 */
package com.weldano.tid.login.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

internal class TokenViewModel : ViewModel() {

    private val _token = MutableLiveData<TidLoginResultDataSet>()
    val token: LiveData<TidLoginResultDataSet> = _token

    fun updateLoginResult(tidLoginResultDataSet: TidLoginResultDataSet) {
        _token.postValue(tidLoginResultDataSet)
    }
}
