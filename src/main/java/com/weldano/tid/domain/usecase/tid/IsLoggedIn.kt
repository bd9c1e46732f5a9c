/*
 * Use case reporting login status as determined by the repository.
 */
package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.TidRepository

class IsLoggedIn(private val tidRepository: TidRepository) {
    operator fun invoke() = tidRepository.isLoggedIn()
}
