/*
 * Migrates the given access token through the repository when one is supplied, and otherwise
 * returns the supplied fallback result unchanged.
 */
package com.skt.tid.network

import android.content.Context
import com.skt.tid.TidAuthLib
import com.skt.tid.network.request.LoginRequestData
import com.skt.tid.network.response.AuthResult
import com.skt.tid.network.response.TokenInfo
import com.skt.tid.view.AuthLoginResult

private suspend fun migrateAccessTokenBlock(
    oidc1AccessToken: TokenInfo?,
    noTokenResponse: AuthResult,
    repository: AuthRepository,
    context: Context,
    clientId: String,
    loginData: LoginRequestData,
    callback: AuthLoginResult,
    exceptionHandler: TidAuthLib.AuthRequestHolder
): AuthResult {
    // With a null token the repository is never called and noTokenResponse is returned; any other
    // token is passed to the repository as its fourth argument.
    return oidc1AccessToken?.let {
        repository.migrateWithAccessToken(
            context,
            clientId,
            loginData,
            it,
            callback,
            exceptionHandler
        )
    } ?: noTokenResponse
}
