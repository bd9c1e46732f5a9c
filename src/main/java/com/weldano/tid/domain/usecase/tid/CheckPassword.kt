/*
 * Use case passing the entered password to the repository for checking and returning its result.
 */
package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.TidRepository

class CheckPassword(private val tidRepository: TidRepository) {
    operator fun invoke(inputPassword: String) = tidRepository.checkPassword(inputPassword)
}
