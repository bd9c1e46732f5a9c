package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.TidRepository

/**
 * 업데이트 거부한 버전 정보를 저장합니다.
 * @param version 사용자가 업데이트를 거부한 버전
 */
class SetRejectedUpdateVersion(
    private val repository: TidRepository
) {
    operator fun invoke(version: String) {
        repository.setRejectedUpdateVersion(version)
    }
}
