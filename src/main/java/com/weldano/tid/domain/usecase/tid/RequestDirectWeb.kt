/*
 * Runs the repository's direct-web request inside a cold flow, emitting Loading, then Success
 * after the call returns, or Error if it throws.
 */
package com.weldano.tid.domain.usecase.tid

import com.app.jni.NEJni
import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.util.Resource
import com.weldano.tid.domain.util.TidCallback
import kotlinx.coroutines.flow.flow
import timber.log.Timber

class RequestDirectWeb(private val repository: TidRepository) {
    operator fun invoke(url: String, optionalParams: Map<String, String>? = null, login: Boolean = true, hasUserCode: Boolean = false, callback: TidCallback) = flow {
        // Debug-logs the url and optional params, joined with strings from NEJni.callProcess; this
        // runs on each collection, before Loading.
        Timber.d(NEJni.callProcess("") + url + NEJni.callProcess("") + optionalParams + NEJni.callProcess(""))
        try {
            emit(Resource.Loading())
            repository.requestDirectWeb(url, optionalParams, login, hasUserCode, callback)
            emit(Resource.Success(Unit))
        } catch (e: Exception) {
            emit(Resource.Error(e.localizedMessage ?: e.toString()))
        }
    }
}
