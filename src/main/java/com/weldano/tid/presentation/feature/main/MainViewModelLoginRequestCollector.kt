/*
 * Collects login requests from a flow. Each emitted request is passed to
 * MainViewModel.handleLoginRequest, and then the shared view model's login request is cleared.
 */
package com.weldano.tid.presentation.feature.main

import com.weldano.tid.presentation.feature.common.model.LoginRequest
import kotlinx.coroutines.flow.FlowCollector

// 로그인 요청을 수집하는 FlowCollector
internal class MainViewModelLoginRequestCollector(
    private val viewModel: MainViewModel
) : FlowCollector<LoginRequest> {
    override suspend fun emit(value: LoginRequest) {
        collectLoginRequest(value)
    }

    suspend fun collectLoginRequest(request: LoginRequest) {
        // A request with no context returns here, so it is neither handled nor cleared.
        val context = request.context ?: return

        // 로그인 요청 처리
        viewModel.handleLoginRequest(context, request.authCode, callback = request.callback)

        // 처리한 로그인 요청을 초기화
        viewModel.sharedViewModel.clearLoginRequest()
    }
}
