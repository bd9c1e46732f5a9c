package com.weldano.tid.domain.usecase.tid

import android.content.Context
import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.util.Resource
import com.weldano.tid.domain.util.TidCallback
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Tid SDK 를 통해 사용자 로그인을 요청합니다.
 *
 * 필요한 정보; 현재는 token, callback 함수, context 객체 등 입니다.
 */
class RequestLogin (
    private val repository: TidRepository
) {
    operator fun invoke(
        context: Context,
        token: String?,
        callback: TidCallback
    ) : Flow<Resource<Unit>> = flow {
       try {
           emit(Resource.Loading())
           repository.requestLogin(context, callback, token)
           emit(Resource.Success(Unit))
       } catch (e: Exception) {
           emit(Resource.Error(e.localizedMessage ?: e.toString()))
       }
    }
}
