/*
 * Groups six use cases into one injectable value: the permission-guide flag read and write, a
 * network check, and the init, member-profile and push-token requests.
 */
package com.weldano.tid.domain.usecase

import com.weldano.tid.domain.usecase.net.app.RequestGetInit
import com.weldano.tid.domain.usecase.net.app.RequestGetMemberProfile
import com.weldano.tid.domain.usecase.net.push.RequestPutPushToken
import com.weldano.tid.domain.usecase.splash.HasNetworkConnection
import com.weldano.tid.domain.usecase.splash.IsPermissionGuideShown
import com.weldano.tid.domain.usecase.splash.SetPermissionGuideShown

/**
 * The property requestInitializeApp has the type RequestGetInit, so search for the type rather
 * than the property name when tracing its calls.
 */
data class SplashUseCases(
    val isPermissionGuideShown: IsPermissionGuideShown,
    val setPermissionGuideShown: SetPermissionGuideShown,
    val hasNetworkConnection: HasNetworkConnection,
    val requestInitializeApp: RequestGetInit,
    val requestMemberProfile: RequestGetMemberProfile,
    val requestPutPushToken: RequestPutPushToken,
)
