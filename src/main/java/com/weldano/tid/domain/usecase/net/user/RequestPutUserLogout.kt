/*
 * Logs the user out with a DELETE request through the repository. Any non-null response map counts
 * as success and its contents are ignored, while a null map or a repository failure goes to
 * onFailure.
 */
package com.weldano.tid.domain.usecase.net.user

import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.usecase.net.ApiPathInfo
import com.weldano.tid.domain.util.ApiCallback

class RequestPutUserLogout (private val repository: TidRepository) {

    fun invoke(callback: ApiCallback<Unit>) {
        repository.requestDelete(
            path = ApiPathInfo.DELETE_USER_LOGOUT.path,
            callback = object : ApiCallback<Map<String,Any>> {
                override fun onResponse(response: Map<String, Any>?) {
                    response?.let { callback.onResponse() } ?: callback.onFailure()
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    callback.onFailure(errorCode, errorMessage)
                }
            }
        )
    }
}
