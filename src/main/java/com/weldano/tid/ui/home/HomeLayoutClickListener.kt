/*
 * Click handler that always starts a login request; the context must be a MainActivity, or the
 * cast throws.
 */
package com.weldano.tid.ui.home

import android.content.Context
import android.view.View
import com.weldano.tid.MainActivity
import com.weldano.tid.login.RequestType

/**
 * 홈
 */
internal class HomeLayoutClickListener(
        private val context: Context
) : (View) -> Unit {
    override fun invoke(view: View) {
        (context as MainActivity).startRequest(RequestType.LOGIN)
    }
}
