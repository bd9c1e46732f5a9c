package com.weldano.tid.presentation.feature.main

/**
 * 로그인 콜백에서 사용하는 MainViewModel.retry 함수 참조.
 */
class LoginRetryReference(
    private val viewModel: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.retry()
    }
}
