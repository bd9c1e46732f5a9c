package com.weldano.tid.presentation.feature.main

import com.weldano.tid.domain.model.http.response.user.UserInitResponse

/**
 * 사용자 초기화 응답의 OTP seed를 sharedViewModel에 저장하는 코루틴 블록.
 */
class SetOtpSeedCoroutine(
    private val viewModel: MainViewModel,
    private val response: UserInitResponse,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        viewModel.sharedViewModel.setOtpSeed(response.seed)
    }
}
