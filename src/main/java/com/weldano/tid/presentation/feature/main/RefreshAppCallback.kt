/*
 * Handles the app refresh API result: a failure is only logged, and a non-null response passes its
 * app and popup data to the view model.
 */
package com.weldano.tid.presentation.feature.main

import com.app.jni.NEJni
import com.weldano.tid.domain.model.http.response.app.AppRefreshResponse
import com.weldano.tid.domain.util.ApiCallback
import timber.log.Timber

class RefreshAppCallback(
    private val viewModel: MainViewModel
) : ApiCallback<AppRefreshResponse> {

    override fun onFailure(errorCode: String?, errorMessage: String?) {
        Timber.d(NEJni.callProcess("") + errorCode + ", errorMessage=" + errorMessage)
    }

    override fun onResponse(response: AppRefreshResponse?) {
        Timber.d(response.toString())
        // A null response is logged and otherwise ignored.
        if (response != null) {
            viewModel.applyRefresh(response.app, response.popup)
        }
    }
}
