/*
 * Returns the server environment name list straight from the injected PreferenceRepository.
 */
package com.weldano.tid.domain.usecase

import com.weldano.tid.domain.repository.PreferenceRepository

class GetServerEnvList(
    private val repository: PreferenceRepository
) {
    operator fun invoke() = repository.getServerEnvList()
}
