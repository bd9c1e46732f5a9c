/*
 * Click handler that passes login to the host MainActivity's onLoginClicked; the context must be
 * that activity, or the cast fails.
 */
package com.weldano.tid.ui.home

import android.content.Context
import android.view.View
import com.weldano.tid.MainActivity

/**
 * 나의 오늘 login
 */
internal class MyTodayLayoutLoginClickListener(
        private val context: Context
) : (View) -> Unit {
    override fun invoke(view: View) {
        (context as MainActivity).onLoginClicked()
    }
}
