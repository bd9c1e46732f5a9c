/*
 * Function object that, when invoked, navigates to the member profile with the context, token
 * object and redirect info captured at construction.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import com.weldano.tid.domain.model.common.TokenObject

internal class MemberProfileNavigation(
    private val viewModel: MainViewModel,
    private val context: Context,
    private val token: TokenObject,
    private val info: RedirectInfo
) : () -> Unit {
    override fun invoke() {
        viewModel.navigateMemberProfile(context, token, info)
    }
}
