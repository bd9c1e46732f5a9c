/*
 * Use case returning whether the permission guide was shown, read directly from the repository.
 */
package com.weldano.tid.domain.usecase.splash

import com.weldano.tid.domain.repository.TidRepository

class IsPermissionGuideShown(private val tidRepository: TidRepository) {
    operator fun invoke() = tidRepository.isPermissionGuideShown()
}
