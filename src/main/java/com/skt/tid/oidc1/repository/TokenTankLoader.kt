/*
 * Finds a token in "LocalTokenTank" and asks "TokenTank" only if that returns null; the async
 * block is awaited at once.
 */
package com.skt.tid.oidc1.repository

import com.skt.tid.oidc1.common.SortableEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadTokenTank(repository: TokenRepository, tokenKey: String): SortableEntry? = async {
    repository.findToken(tokenKey, "LocalTokenTank")
        ?: repository.findToken(tokenKey, "TokenTank")
}.await()
