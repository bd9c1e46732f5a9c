/*
 * Bundles seven network request use cases into one value that can be passed as a single
 * dependency.
 */
package com.weldano.tid.domain.usecase

import com.weldano.tid.domain.usecase.net.app.RequestGetInit
import com.weldano.tid.domain.usecase.net.app.RequestGetRefresh
import com.weldano.tid.domain.usecase.net.notification.RequestPutReadNotifications
import com.weldano.tid.domain.usecase.net.push.RequestPutPushToken
import com.weldano.tid.domain.usecase.net.user.RequestGetUserOtp
import com.weldano.tid.domain.usecase.net.user.RequestGetUserRefresh
import com.weldano.tid.domain.usecase.net.user.RequestPutUserLogout

/**
 * As a data class it generates equals, hashCode and copy from all seven read-only properties, so
 * swapping one use case means copy or a new instance.
 */
data class NetworkUseCases(
    val requestGetInit: RequestGetInit,
    val requestGetRefresh: RequestGetRefresh,
    val requestPutReadNotifications: RequestPutReadNotifications,
    val requestPutPushToken: RequestPutPushToken,
    val requestGetUserRefresh: RequestGetUserRefresh,
    val requestPutUserLogout: RequestPutUserLogout,
    val requestGetUserOtp: RequestGetUserOtp,
)
