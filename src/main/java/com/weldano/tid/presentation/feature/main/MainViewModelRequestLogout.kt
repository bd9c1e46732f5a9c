/*
 * A function object that sends MainEvent.RequestLogout with the stored context to
 * MainViewModel.onEvent when called.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import com.weldano.tid.presentation.feature.main.event.MainEvent

// 로그아웃 요청 이벤트를 전달하는 콜백
internal class MainViewModelRequestLogout(
    private val viewModel: MainViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(MainEvent.RequestLogout(context))
    }
}
