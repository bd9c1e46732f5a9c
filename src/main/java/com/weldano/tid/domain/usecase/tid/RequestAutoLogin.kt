/*
 * Wraps the repository's auto-login request in a cold flow that emits Loading, then Success once
 * the call returns, or Error if it throws.
 */
package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.util.Resource
import com.weldano.tid.domain.util.TidCallback
import kotlinx.coroutines.flow.flow

class RequestAutoLogin(private val repository: TidRepository) {
    operator fun invoke(callback: TidCallback) = flow {
        try {
            emit(Resource.Loading())
            repository.requestAutoLogin(callback)
            emit(Resource.Success(Unit))
        } catch (e: Exception) {
            // Uses toString when the exception has no localized message.
            emit(Resource.Error(e.localizedMessage ?: e.toString()))
        }
    }
}
