package com.weldano.tid.presentation.feature.main

import android.content.Context
import com.weldano.tid.domain.model.common.TokenObject

internal class MemberProfileCoroutine(
    private val viewModel: MainViewModel,
    private val function: (Any?) -> Any?,
    private val info: RedirectInfo,
    private val context: Context,
    private val token: TokenObject
) {
    fun run() {
        val requestGetMemberProfile = viewModel.actions.getRequestMemberProfile()
        requestGetMemberProfile.invoke(
            MemberProfileCallback(function, viewModel, info, context, token)
        )
    }
}
