/*
 * Starts the user-init request with the IDP token. The UserInitCallback's retry action reruns
 * requestWithAccessToken for the same token.
 */
package com.weldano.tid.presentation.feature.splash

import android.content.Context
import com.weldano.tid.domain.model.common.TokenObject

internal fun SplashViewModel.requestUserInit(idpToken: String, token: TokenObject, context: Context) {
    tidUseCases.requestPutUserInit.invoke(idpToken, UserInitCallback(this, {
        requestWithAccessToken(context, token)
    }, token, context))
}
