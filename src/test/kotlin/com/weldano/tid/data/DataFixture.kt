/*
 * Builds the data layer by hand from the generated module providers and use case factories, over
 * the SDK that SdkFixture sets up, and keeps it in shared fields that test classes import. setUp
 * must run before any field is read or login and call are used, and each run replaces every field
 * with a new graph built on one repository and one preference util. login and call turn the SDK's
 * and the use cases' callbacks into blocking calls through SdkFixture.await. firebase sets up
 * FirebaseApp at most once per process and keeps the uncaught exception handler that was in place.
 */
package com.weldano.tid.data

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.skt.tid.SdkFixture
import com.skt.tid.TidAuthLib
import com.weldano.tid.data.di.PreferenceModule_ProvidePreferenceUtilFactory
import com.weldano.tid.data.di.RepositoryModule_ProvidePreferenceRepositoryFactory
import com.weldano.tid.data.di.RepositoryModule_ProvideTidRepositoryFactory
import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.usecase.GetServerEnvList_Factory
import com.weldano.tid.domain.usecase.GetServerEnv_Factory
import com.weldano.tid.domain.usecase.NetworkUseCases
import com.weldano.tid.domain.usecase.NetworkUseCases_Factory
import com.weldano.tid.domain.usecase.PreferenceUseCases
import com.weldano.tid.domain.usecase.PreferenceUseCases_Factory
import com.weldano.tid.domain.usecase.SplashUseCases
import com.weldano.tid.domain.usecase.SplashUseCases_Factory
import com.weldano.tid.domain.usecase.TidUseCases
import com.weldano.tid.domain.usecase.TidUseCases_Factory
import com.weldano.tid.domain.usecase.net.app.RequestGetInit
import com.weldano.tid.domain.usecase.net.app.RequestGetMemberProfile
import com.weldano.tid.domain.usecase.net.app.RequestGetRefresh
import com.weldano.tid.domain.usecase.net.notification.RequestPutReadNotifications
import com.weldano.tid.domain.usecase.net.push.RequestPutPushToken
import com.weldano.tid.domain.usecase.net.user.RequestGetUserOtp
import com.weldano.tid.domain.usecase.net.user.RequestGetUserRefresh
import com.weldano.tid.domain.usecase.net.user.RequestPutUserInit
import com.weldano.tid.domain.usecase.net.user.RequestPutUserLogout
import com.weldano.tid.domain.usecase.splash.HasNetworkConnection
import com.weldano.tid.domain.usecase.splash.IsPermissionGuideShown
import com.weldano.tid.domain.usecase.splash.SetPermissionGuideShown
import com.weldano.tid.domain.usecase.test.ChangeOsVersion
import com.weldano.tid.domain.usecase.test.GetChangedOsVersion
import com.weldano.tid.domain.usecase.test.SetServerEnv
import com.weldano.tid.domain.usecase.tid.AlarmPermissionShown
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
import com.weldano.tid.domain.usecase.tid.IsShownAlarmPermission
import com.weldano.tid.domain.usecase.tid.MarkAsDismissed_Factory
import com.weldano.tid.domain.usecase.tid.RequestAutoLogin_Factory
import com.weldano.tid.domain.usecase.tid.RequestDirectWeb_Factory
import com.weldano.tid.domain.usecase.tid.RequestJoin_Factory
import com.weldano.tid.domain.usecase.tid.RequestLogOut_Factory
import com.weldano.tid.domain.usecase.tid.RequestLogin_Factory
import com.weldano.tid.domain.usecase.tid.RequestWebToWeb_Factory
import com.weldano.tid.domain.usecase.tid.SetLoginStatus_Factory
import com.weldano.tid.domain.usecase.tid.SetRejectedUpdateVersion_Factory
import com.weldano.tid.domain.usecase.tid.SetTutorialState_Factory
import com.weldano.tid.domain.util.ApiCallback
import com.weldano.tid.sdk.TidAuthLibExtension
import org.robolectric.RuntimeEnvironment

/**
 * The data layer as the app's modules and factories build it, on the SDKs and the servers' stand-in.
 */
object DataFixture {
    /**
     * These are lateinit: reading any of them before setUp throws
     * UninitializedPropertyAccessException, and each setUp replaces all five.
     */
    lateinit var repository: TidRepository
    lateinit var tid: TidUseCases
    lateinit var splash: SplashUseCases
    lateinit var network: NetworkUseCases
    lateinit var preference: PreferenceUseCases

    fun setUp() {
        // SdkFixture.setUp goes first because SdkFixture.app, which every provider below is given,
        // is read from it.
        SdkFixture.setUp()
        val app = SdkFixture.app
        // One PreferenceUtil is passed to both repositories, so preferences written through one
        // repository are seen through the other.
        val util = PreferenceModule_ProvidePreferenceUtilFactory.providePreferenceUtil(app)
        val r = RepositoryModule_ProvideTidRepositoryFactory.provideTidRepository(util, app)
        val p = RepositoryModule_ProvidePreferenceRepositoryFactory.providePreferenceRepository(util)
        repository = r
        // Arguments are positional and must follow the factory's parameter order. Some use cases
        // come from their generated factories and the rest from constructors, but every one is
        // given the same repository r.
        tid = TidUseCases_Factory.newInstance(
            GetClientId(r), GetSdkVersion(r), GetTargetLinkUri(r), GetSideMenu(r), GetAlarmDetailPath(r), IsLoggedIn(r),
            SetLoginStatus_Factory.newInstance(r), GetAccessToken(r), HasNetworkConnection(r), RequestAutoLogin_Factory.newInstance(r),
            RequestPutUserInit(r), RequestDirectWeb_Factory.newInstance(r), GetDirectWebPath(r), RequestLogin_Factory.newInstance(r),
            RequestJoin_Factory.newInstance(r), RequestLogOut_Factory.newInstance(r), RequestWebToWeb_Factory.newInstance(r),
            GetTutorialState(r), SetTutorialState_Factory.newInstance(r), MarkAsDismissed_Factory.newInstance(r), CheckDismissedPopup(r),
            GetRejectedUpdateVersion(r), SetRejectedUpdateVersion_Factory.newInstance(r), RequestGetMemberProfile(r), ChangeOsVersion(r),
            GetChangedOsVersion(r), CheckPassword(r), GetOtpNumber(r), RequestPutPushToken(r), InitializeSdk(r), ClearAlarmBadge(r)
        )
        // splash and network get their own instances of use cases that tid also holds, such as
        // HasNetworkConnection and RequestPutPushToken, all over the same repository r, so they
        // act on the same state.
        splash = SplashUseCases_Factory.newInstance(
            IsPermissionGuideShown(r), SetPermissionGuideShown(r), HasNetworkConnection(r), RequestGetInit(r), RequestGetMemberProfile(r),
            RequestPutPushToken(r)
        )
        network = NetworkUseCases_Factory.newInstance(
            RequestGetInit(r), RequestGetRefresh(r), RequestPutReadNotifications(r), RequestPutPushToken(r), RequestGetUserRefresh(r),
            RequestPutUserLogout(r), RequestGetUserOtp(r)
        )
        // SetServerEnv is given both repositories. As LocalJobsTest checks, it stores the chosen
        // environment and also points both SDKs at that environment's server.
        preference = PreferenceUseCases_Factory.newInstance(
            GetServerEnvList_Factory.newInstance(p), GetServerEnv_Factory.newInstance(p), SetServerEnv(r, p), IsShownAlarmPermission(p),
            AlarmPermissionShown(p)
        )
        // The SDKs are initialized last, after all four groups exist, through the tid group's own
        // initializeSdk use case with both SDK instances.
        tid.initializeSdk(TidAuthLib.getInstance(), TidAuthLibExtension.getInstance())
    }

    /**
     * Logs the browser's account in through the SDK and gives its access token.
     */
    fun login(): String = SdkFixture.login { TidAuthLib.getInstance().login(callback = it) }.first!!.accessToken!!

    /**
     * Firebase, once for the test run, with options given in code (no google-services file here). Its
     * Crashlytics would end the test JVM on any stray background exception: the handler set before (the
     * JVM's own, or AppDriver's) stays.
     */
    fun firebase() {
        val app = RuntimeEnvironment.getApplication()
        // Returns early once any FirebaseApp exists, because initializing the default app a second
        // time throws IllegalStateException; this lets every test call firebase.
        if (FirebaseApp.getApps(app).isNotEmpty()) return
        // The current handler is saved before initialization and set again after it, undoing any
        // handler that initialization put in place.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        FirebaseApp.initializeApp(app, FirebaseOptions.Builder()
            .setApplicationId("1:1:android:1").setProjectId("tid-test").setApiKey("test-key").setGcmSenderId("1").build())
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    /**
     * Runs an API use case and gives its response, or the error code it failed with.
     */
    fun <T> call(start: (ApiCallback<T>) -> Unit): Pair<T?, String?> = SdkFixture.await { done ->
        start(object : ApiCallback<T> {
            // A null response still counts as success, with a null error; the call<Unit> callers
            // only check that the error is null.
            override fun onResponse(response: T?) = done(response to null)
            // A failure with a null code becomes an empty string, so a non-null second value
            // always marks a failure, and the first value is then null.
            override fun onFailure(errorCode: String?, errorMessage: String?) = done(null to (errorCode ?: ""))
        })
    }
}
