/*
 * Applies one server environment string to both repositories, the Tid repository first and then
 * the preference repository, so both receive the same value.
 */
package com.weldano.tid.domain.usecase.test

import com.weldano.tid.domain.repository.PreferenceRepository
import com.weldano.tid.domain.repository.TidRepository

class SetServerEnv(
    private val tidRepository: TidRepository,
    private val preferenceRepository: PreferenceRepository
) {
    operator fun invoke(serverEnv: String) {
        tidRepository.setServerEnv(serverEnv)
        preferenceRepository.setServerEnv(serverEnv)
    }
}
