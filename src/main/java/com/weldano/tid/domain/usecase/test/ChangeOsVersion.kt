/*
 * Use case forwarding an OS version and model name pair to the repository in one call.
 */
package com.weldano.tid.domain.usecase.test

import com.weldano.tid.domain.repository.TidRepository

class ChangeOsVersion(private val tidRepository: TidRepository) {
    operator fun invoke(osVersion: String, modelName: String) =
        tidRepository.changeOsVersion(osVersion, modelName)
}
