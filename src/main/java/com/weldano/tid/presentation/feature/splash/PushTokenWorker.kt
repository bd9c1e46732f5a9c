/*
 * Sends the push-token update with a null argument and only logs the outcome: the response on
 * success, or the failure code and message on failure.
 */
package com.weldano.tid.presentation.feature.splash

import com.app.jni.NEJni
import com.weldano.tid.domain.util.ApiCallback
import timber.log.Timber

internal fun PushTokenWorker(model: SplashViewModel) {
    model.splashUseCases.requestPutPushToken.invoke(
        null,
        object : ApiCallback<Unit> {
            // Neither callback reports back to the view model, so the result reaches only the
            // debug log.
            override fun onResponse(response: Unit?) {
                Timber.d(NEJni.callProcess("") + response + ")")
            }

            override fun onFailure(
                failureCode: String?,
                failureMessage: String?,
            ) {
                Timber.d(NEJni.callProcess("") + failureCode + ", errorMessage=" + failureMessage + ")")
            }
        },
    )
}
