/*
 * Use case returning the client ID supplied by the repository.
 */
package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.TidRepository

class GetClientId(private val tidRepository: TidRepository) {
    operator fun invoke() = tidRepository.getClientId()
}
