/*
 * Click handler for the channel-use area: it opens the my-service screen when logged in, and
 * otherwise asks the host MainActivity to start a login request.
 */
package com.weldano.tid.ui.home

import android.content.Context
import android.view.View
import com.weldano.tid.MainActivity
import com.weldano.tid.login.RequestType
import com.weldano.tid.ui.common.MainNavigationUtil

/**
 * 채널이용현황
 */
internal class ChannelUseLayoutClickListener(
        private val isLoginCompleted: Boolean,
        private val context: Context
) : (View) -> Unit {
    override fun invoke(view: View) {
        // isLoginCompleted is fixed when the listener is built, so a listener made before login
        // keeps asking for login until it is rebuilt.
        if (isLoginCompleted) {
            MainNavigationUtil.goToMyService(context)
        } else {
            (context as MainActivity).startRequest(RequestType.LOGIN)
        }
    }
}
