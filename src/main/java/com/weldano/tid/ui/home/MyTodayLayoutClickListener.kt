/*
 * Click handler that always opens the my-today screen with an empty callback, whatever the login
 * state.
 */
package com.weldano.tid.ui.home

import android.content.Context
import android.view.View
import com.weldano.tid.ui.common.MainNavigationUtil

/**
 * 나의 오늘
 */
internal class MyTodayLayoutClickListener(private val context: Context) : (View) -> Unit {
    override fun invoke(view: View) {
        MainNavigationUtil.goToMyToday(context) {}
    }
}
