/*
 * A logout request callback whose success handler does nothing, and whose failure handler hands
 * only failures without an error code to that same empty handler.
 */
package com.weldano.tid.presentation.feature.main

import com.weldano.tid.domain.util.ApiCallback

/**
 * MainViewModel의 로그아웃 요청 콜백. ApiCallback<Unit>을 구현.
 */
class LogoutRequestCallback : ApiCallback<Unit> {
    override fun onResponse(response: Unit?) {}

    override fun onFailure(
        errorCode: String?,
        errorMessage: String?,
    ) {
        // A non-null error code falls through with no other handling.
        if (errorCode == null) {
            onResponse()
        }
    }
}
