/*
 * Wraps the repository's requestAppToApp call in a cold flow that emits Loading, then Success once
 * it returns, or Error if it throws; nothing runs until the flow is collected.
 */
package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.util.Resource
import com.weldano.tid.domain.util.TidCallback
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 저장소의 앱 간 연동 요청(requestAppToApp)을 호출합니다.
 */
class RequestWebToWeb(
    private val repository: TidRepository
) {
    operator fun invoke(
        url: String, appId: String, callback: TidCallback
    ): Flow<Resource<Unit>> = flow {
       try {
           emit(Resource.Loading())
           // The argument order differs from invoke: appId goes first, then url.
           repository.requestAppToApp(appId, url, callback)
           emit(Resource.Success(Unit))
       } catch (e: Exception) {
           emit(Resource.Error(e.localizedMessage ?: e.toString()))
       }
    }
}
