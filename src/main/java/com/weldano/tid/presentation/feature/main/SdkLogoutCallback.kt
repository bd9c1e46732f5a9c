package com.weldano.tid.presentation.feature.main

import com.weldano.tid.domain.model.common.TokenObject
import com.weldano.tid.domain.util.TidCallback
import com.weldano.tid.domain.util.TidError

/**
 * MainViewModel의 SDK 로그아웃 콜백. 본문이 비어 있는 TidCallback 구현.
 */
class SdkLogoutCallback : TidCallback {
    override fun onSuccess(token: TokenObject?) {}

    override fun onFailure(error: TidError) {}
}
