/*
 * Starts the member profile request through the view model's use cases, passing a callback built
 * from the String? function, the view model, the redirect info, the context and the token object.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import com.weldano.tid.domain.model.common.TokenObject

internal class MemberProfileCoroutine(
    private val viewModel: MainViewModel,
    private val function: (String?) -> Unit,
    private val info: RedirectInfo,
    private val context: Context,
    private val token: TokenObject
) {
    fun run() {
        val requestGetMemberProfile = viewModel.useCases.requestGetMemberProfile
        requestGetMemberProfile.invoke(
            MemberProfileCallback(function, viewModel, info, context, token)
        )
    }
}
