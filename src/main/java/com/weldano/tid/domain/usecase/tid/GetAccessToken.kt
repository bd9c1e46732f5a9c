/*
 * Passes the given access token to the repository's setLoginStatus and returns whatever that call
 * yields.
 */
package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.TidRepository

class GetAccessToken(private val tidRepository: TidRepository) {
    operator fun invoke(accessToken: String) = tidRepository.setLoginStatus(accessToken)
}
