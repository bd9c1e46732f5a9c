/*
 * Shows the network error dialog for a failed member-profile request, with a retry that asks for
 * the profile again using the same token object and context.
 */
package com.weldano.tid.presentation.feature.splash

import android.content.Context
import com.weldano.tid.domain.model.common.TokenObject

internal class MemberProfileErrorHandler(
    private val model: SplashViewModel,
    private val tokenObject: TokenObject,
    private val appContext: Context,
) : (String?) -> Unit {
    override fun invoke(failureMessage: String?) {
        model.showNetworkErrorDialog(false, failureMessage) {
            model.requestMemberProfile(tokenObject, appContext)
        }
    }
}
