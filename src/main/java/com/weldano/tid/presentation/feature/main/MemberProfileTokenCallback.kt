/*
 * Receives a nullable token string and hands it to the view model's member profile verification,
 * together with a navigation action built from the captured values.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import com.weldano.tid.domain.model.common.TokenObject

internal class MemberProfileTokenCallback(
        private val viewModel: MainViewModel,
        private val context: Context,
        private val token: TokenObject,
        private val info: RedirectInfo
) : (String?) -> Unit {
    override fun invoke(token: String?) {
        viewModel.verifyMemberProfile(
            token,
            MemberProfileNavigation(viewModel, context, this.token, info)
        )
    }
}
