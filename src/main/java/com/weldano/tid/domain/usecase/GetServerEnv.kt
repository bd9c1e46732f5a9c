/*
 * Returns the stored server environment by delegating to the PreferenceRepository.
 */
package com.weldano.tid.domain.usecase

import com.weldano.tid.domain.repository.PreferenceRepository

class GetServerEnv(
    private val repository: PreferenceRepository
) {
    operator fun invoke() = repository.getServerEnv()
}
