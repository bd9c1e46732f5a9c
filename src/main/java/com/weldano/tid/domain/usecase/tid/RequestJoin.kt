/*
 * Starts the repository's join request with the given callback and context when the flow is
 * collected, emitting Loading, then Success, or Error with the exception's message or its
 * toString.
 */
package com.weldano.tid.domain.usecase.tid

import android.content.Context
import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.util.Resource
import com.weldano.tid.domain.util.TidCallback
import kotlinx.coroutines.flow.flow

class RequestJoin(private val repository: TidRepository) {
    operator fun invoke(callback: TidCallback, context: Context) = flow {
        try {
            emit(Resource.Loading())
            repository.requestJoin(callback, context)
            emit(Resource.Success(Unit))
        } catch (e: Exception) {
            emit(Resource.Error(e.localizedMessage ?: e.toString()))
        }
    }
}
