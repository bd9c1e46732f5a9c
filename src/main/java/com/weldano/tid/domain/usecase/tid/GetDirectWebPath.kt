/*
 * Forwards the path, optional queries, a login flag (default true) and an oidc2Api flag (default
 * false) to the repository and returns its nullable web path.
 */
package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.TidRepository

class GetDirectWebPath(private val tidRepository: TidRepository) {
    operator fun invoke(
        path: String,
        queries: Map<String, String>? = null,
        isLogin: Boolean = true,
        oidc2Api: Boolean = false
    ): String? {
        return tidRepository.getDirectWebPath(path, queries, isLogin, oidc2Api)
    }
}
