/*
 * Use case passing two SDK objects, typed as Any, to the repository for initialization.
 */
package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.TidRepository

class InitializeSdk(private val tidRepository: TidRepository) {
    operator fun invoke(sdk: Any, extSdk: Any) = tidRepository.initializeSdk(sdk, extSdk)
}
