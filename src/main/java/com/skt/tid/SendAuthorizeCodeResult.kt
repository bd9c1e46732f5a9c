/*
 * Exchanges an authorization code for a token using the login's code verifier, then forwards the
 * outcome to sendResult with the failure callback.
 */
package com.skt.tid

import com.skt.tid.constants.AuthorizeConstants
import com.skt.tid.network.AuthRepository
import com.skt.tid.network.builder.AuthorizeRequestBuilder
import com.skt.tid.network.request.LoginRequestData
import com.skt.tid.view.AuthFailResult

suspend fun TidAuthLib.sendAuthorizeCodeResult(
    builder: AuthorizeRequestBuilder,
    loginRequestData: LoginRequestData,
    holder: TidAuthLib.AuthRequestHolder,
    failCallback: AuthFailResult
) {
    val authRepository = AuthRepository()
    val context = TidAuthLib.mContext
    val verifier = loginRequestData.codeVerifier
    // A null verifier is passed to the repository as is, with the CODE grant.
    val data =
        authRepository.processAuthorizeWithToken(context, builder, verifier, AuthorizeConstants.GRANT.CODE, holder)
    sendResult(data, failCallback)
}
