/*
 * Use case returning the changed OS version as held by the repository.
 */
package com.weldano.tid.domain.usecase.test

import com.weldano.tid.domain.repository.TidRepository

class GetChangedOsVersion(private val tidRepository: TidRepository) {
    operator fun invoke() = tidRepository.getChangedOsVersion()
}
