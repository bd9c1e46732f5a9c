/*
 * Use case that marks the permission guide as shown through the repository's setter.
 */
package com.weldano.tid.domain.usecase.splash

import com.weldano.tid.domain.repository.TidRepository

class SetPermissionGuideShown(private val tidRepository: TidRepository) {
    operator fun invoke() = tidRepository.setPermissionGuideShow()
}
