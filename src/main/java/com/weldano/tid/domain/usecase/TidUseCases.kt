/*
 * Bundles thirty-one use cases, which MainViewModel reaches through its single useCases property.
 * From it, the view model reads the side menu and tutorial flag when a context is set. It collects
 * the login, join, logout and direct-web flows through ResourceCollector, and in applyRefresh it
 * checks the rejected update version and dismissed popups. When a popup closes it passes the whole
 * bundle on to the shared view model. Three of these types also appear in SplashUseCases:
 * HasNetworkConnection, RequestGetMemberProfile and RequestPutPushToken.
 */
package com.weldano.tid.domain.usecase

import com.weldano.tid.domain.usecase.net.app.RequestGetMemberProfile
import com.weldano.tid.domain.usecase.net.push.RequestPutPushToken
import com.weldano.tid.domain.usecase.net.user.RequestPutUserInit
import com.weldano.tid.domain.usecase.splash.HasNetworkConnection
import com.weldano.tid.domain.usecase.test.ChangeOsVersion
import com.weldano.tid.domain.usecase.test.GetChangedOsVersion
import com.weldano.tid.domain.usecase.tid.CheckDismissedPopup
import com.weldano.tid.domain.usecase.tid.CheckPassword
import com.weldano.tid.domain.usecase.tid.ClearAlarmBadge
import com.weldano.tid.domain.usecase.tid.GetAccessToken
import com.weldano.tid.domain.usecase.tid.GetAlarmDetailPath
import com.weldano.tid.domain.usecase.tid.GetClientId
import com.weldano.tid.domain.usecase.tid.GetDirectWebPath
import com.weldano.tid.domain.usecase.tid.GetOtpNumber
import com.weldano.tid.domain.usecase.tid.GetRejectedUpdateVersion
import com.weldano.tid.domain.usecase.tid.GetSdkVersion
import com.weldano.tid.domain.usecase.tid.GetSideMenu
import com.weldano.tid.domain.usecase.tid.GetTargetLinkUri
import com.weldano.tid.domain.usecase.tid.GetTutorialState
import com.weldano.tid.domain.usecase.tid.InitializeSdk
import com.weldano.tid.domain.usecase.tid.IsLoggedIn
import com.weldano.tid.domain.usecase.tid.MarkAsDismissed
import com.weldano.tid.domain.usecase.tid.RequestAutoLogin
import com.weldano.tid.domain.usecase.tid.RequestDirectWeb
import com.weldano.tid.domain.usecase.tid.RequestJoin
import com.weldano.tid.domain.usecase.tid.RequestLogOut
import com.weldano.tid.domain.usecase.tid.RequestLogin
import com.weldano.tid.domain.usecase.tid.RequestWebToWeb
import com.weldano.tid.domain.usecase.tid.SetLoginStatus
import com.weldano.tid.domain.usecase.tid.SetRejectedUpdateVersion
import com.weldano.tid.domain.usecase.tid.SetTutorialState

/**
 * The property getChangeOsVersion has the type GetChangedOsVersion, whose name differs from the
 * property's. As a data class, its constructor order also fixes the componentN functions, so
 * positional construction and destructuring must follow any reordering or insertion of parameters.
 */
data class TidUseCases(
    val getClientId: GetClientId,
    val getSdkVersion: GetSdkVersion,
    val getTargetLinkUri: GetTargetLinkUri,
    val getSideMenu: GetSideMenu,
    val getAlarmDetailPath: GetAlarmDetailPath,
    val isLoggedIn: IsLoggedIn,
    val setLoginStatus: SetLoginStatus,
    val getAccessToken: GetAccessToken,
    val hasNetworkConnection: HasNetworkConnection,
    val requestAutoLogin: RequestAutoLogin,
    val requestPutUserInit: RequestPutUserInit,
    val requestDirectWeb: RequestDirectWeb,
    val getDirectWebPath: GetDirectWebPath,
    val requestLogin: RequestLogin,
    val requestJoin: RequestJoin,
    val requestLogOut: RequestLogOut,
    val requestWebToWeb: RequestWebToWeb,
    val getTutorialState: GetTutorialState,
    val setTutorialState: SetTutorialState,
    val markAsDismissed: MarkAsDismissed,
    val checkDismissedPopup: CheckDismissedPopup,
    val getRejectedUpdateVersion: GetRejectedUpdateVersion,
    val setRejectedUpdateVersion: SetRejectedUpdateVersion,
    val requestGetMemberProfile: RequestGetMemberProfile,
    val changeOsVersion: ChangeOsVersion,
    val getChangeOsVersion: GetChangedOsVersion,
    val checkPassword: CheckPassword,
    val getOtpNumber: GetOtpNumber,
    val requestPutPushToken: RequestPutPushToken,
    val initializeSdk: InitializeSdk,
    val clearAlarmBadge: ClearAlarmBadge,
)
