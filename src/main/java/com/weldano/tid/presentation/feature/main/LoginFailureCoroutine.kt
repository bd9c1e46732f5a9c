package com.weldano.tid.presentation.feature.main

import com.weldano.tid.domain.util.TidError

/**
 * 로그인 콜백의 실패 처리 코루틴 블록.
 *
 * 사용자 취소, 중복 요청, 유효하지 않은 토큰이면 로딩 상태만 해제하고,
 * 그 외에는 sharedViewModel을 통해 에러 팝업을 띄운다.
 */
class LoginFailureCoroutine(
    private val error: TidError,
    private val viewModel: MainViewModel,
) {
    suspend operator fun invoke() {
        if (error.isUserCancel || error.isDuplicatedRequest || error.isInvalidToken) {
            viewModel.setLoadingState(false)
        } else {
            viewModel.launchBlock {
                viewModel.sharedViewModel.showErrorPopup(
                    noConnection = false,
                    errorCode = error.errorCode,
                    historyBackClicked = {},
                    confirmClicked = {},
                )
            }
        }
    }
}
