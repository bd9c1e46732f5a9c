package com.weldano.tid.domain.usecase.tid

import com.app.jni.NEJni
import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.util.Resource
import com.weldano.tid.domain.util.TidCallback
import kotlinx.coroutines.flow.flow
import timber.log.Timber

class RequestDirectWeb(private val repository: TidRepository) {
    operator fun invoke(path: String, queries: Map<String, String>? = null, login: Boolean = true, oidc2Api: Boolean = false, callback: TidCallback) = flow {
        Timber.d(NEJni.callProcess("") + path + NEJni.callProcess("") + queries + NEJni.callProcess(""))
        try {
            emit(Resource.Loading())
            repository.requestDirectWeb(path, queries, login, oidc2Api, callback)
            emit(Resource.Success(Unit))
        } catch (e: Exception) {
            emit(Resource.Error(e.localizedMessage ?: e.toString()))
        }
    }
}
