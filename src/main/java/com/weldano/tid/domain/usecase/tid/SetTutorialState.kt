package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.TidRepository

/**
 * 튜토리얼 상태를 저장하기 위한 함수를 호출합니다.
 */
class SetTutorialState(
    private val repository: TidRepository
) {
    operator fun invoke() {
        repository.setTutorialState()
    }
}
