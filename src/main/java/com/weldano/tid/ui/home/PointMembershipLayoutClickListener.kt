/*
 * Click handler for the point membership area: it opens the point membership screen when logged
 * in, and otherwise has the host MainActivity start a login request.
 */
package com.weldano.tid.ui.home

import android.content.Context
import android.view.View
import com.weldano.tid.MainActivity
import com.weldano.tid.login.RequestType
import com.weldano.tid.ui.common.MainNavigationUtil

/**
 * 포인트 멤버십
 */
internal class PointMembershipLayoutClickListener(private val isLoginCompleted: Boolean, private val context: Context) : (View) -> Unit {
    override fun invoke(view: View) {
        // The login flag is captured when the listener is built, so the listener must be recreated
        // once login completes for it to route to membership.
        if (isLoginCompleted) {
            MainNavigationUtil.goToPointMembership(context)
        } else {
            (context as MainActivity).startRequest(RequestType.LOGIN)
        }
    }
}
