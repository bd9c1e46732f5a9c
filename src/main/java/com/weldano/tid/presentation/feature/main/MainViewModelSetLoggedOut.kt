package com.weldano.tid.presentation.feature.main

// 로그인 상태를 false로 설정하는 콜백
internal class MainViewModelSetLoggedOut(
    private val viewModel: MainViewModel
) {
    suspend operator fun invoke() {
        viewModel.sharedViewModel.setLoginState(false)
    }
}
