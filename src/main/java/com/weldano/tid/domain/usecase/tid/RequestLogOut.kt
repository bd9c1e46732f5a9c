/*
 * Wraps the repository logout call in a cold flow that emits Loading, then Success after
 * requestLogout returns, or Error if it throws.
 */
package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.util.Resource
import com.weldano.tid.domain.util.TidCallback
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Tid SDK 를 통해 사용자에게 로그아웃을 요청합니다.
 *
 * 콜백 함수를 포함합니다.
 */
class RequestLogOut(
    private val repository: TidRepository
) {
    operator fun invoke(
        callback: TidCallback
    ): Flow<Resource<Unit>> = flow {
       try {
           emit(Resource.Loading())
           repository.requestLogout(callback)
           emit(Resource.Success(Unit))
       } catch (e: Exception) {
           // Uses toString when the exception has no localized message, so Error always gets text.
           emit(Resource.Error(e.localizedMessage ?: e.toString()))
       }
    }
}
