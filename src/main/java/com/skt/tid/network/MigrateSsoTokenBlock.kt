/*
 * Migrates the given SSO token entry through the repository when one is supplied, and otherwise
 * returns the supplied fallback result.
 */
package com.skt.tid.network

import android.content.Context
import com.skt.tid.TidAuthLib
import com.skt.tid.network.request.LoginRequestData
import com.skt.tid.network.response.AuthResult
import com.skt.tid.oidc1.common.SortableEntry
import com.skt.tid.view.AuthLoginResult

private suspend fun migrateSsoTokenBlock(
    oidc1SsoToken: SortableEntry?,
    noTokenResponse: AuthResult,
    repository: AuthRepository,
    context: Context,
    clientId: String,
    loginData: LoginRequestData,
    callback: AuthLoginResult,
    exceptionHandler: TidAuthLib.AuthRequestHolder
): AuthResult {
    // A null entry skips the repository call, so noTokenResponse becomes the result.
    return oidc1SsoToken?.let {
        repository.migrateWithSsoToken(
            context, clientId, loginData, it, callback, exceptionHandler
        )
    } ?: noTokenResponse
}
