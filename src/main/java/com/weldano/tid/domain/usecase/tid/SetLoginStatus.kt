package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.TidRepository

/**
 * 로그인 상태를 저장합니다.
 * @param accessToken Tid 로그인 성공 시 반환되는 access_token
 */
class SetLoginStatus(
    private val repository: TidRepository
) {
    operator fun invoke(accessToken: String) {
        repository.setLoginStatus(accessToken)
    }
}
