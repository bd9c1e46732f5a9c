/*
 * Runs the app-initialization request inside the given coroutine context and first records the
 * splash start time on the view model. On a non-null response it passes the data to
 * handleInitResponse and then sends the push token, in that order. A null response or a reported
 * failure opens the network error dialog, and its retry calls requestInitializeApp again with the
 * same context.
 */
package com.weldano.tid.presentation.feature.splash

import android.content.Context
import com.weldano.tid.domain.model.http.response.app.AppInitResponse
import com.weldano.tid.domain.util.ApiCallback
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

internal suspend fun InitializeAppScope(ioScope: CoroutineContext, model: SplashViewModel, appContext: Context) {
    val initFailureHandler = initFailureHandler@{ failureMessage: String? ->
        model.showNetworkErrorDialog(
            false,
            failureMessage,
        ) {
            model.requestInitializeApp(appContext)
        }
    }
    withContext(ioScope) {
        model.lastSplashStartTime = System.currentTimeMillis()
        model.splashUseCases.requestInitializeApp.invoke(
            appContext,
            object : ApiCallback<AppInitResponse> {
                override fun onResponse(response: AppInitResponse?) {
                    Timber.d(response.toString())
                    // A null body counts as a failure and carries no code, so the dialog gets a
                    // null message.
                    if (response == null) {
                        initFailureHandler(null)
                        return
                    }
                    model.handleInitResponse(response, appContext)
                    model.sendPushToken()
                }

                override fun onFailure(
                    failureCode: String?,
                    failureMessage: String?,
                ) {
                    // The failure code, not failureMessage, is the text the dialog receives.
                    initFailureHandler(failureCode)
                }
            },
        )
    }
}
