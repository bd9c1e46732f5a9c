/*
 * Assembles TidUseCases from thirty-one dependencies, the most of any bundle here. Each dependency
 * has its own raw Provider field. get() asks all thirty-one providers, casts each result to its
 * use-case type and passes them to newInstance, which forwards them unchanged to the TidUseCases
 * constructor. create, the constructor, newInstance and the argument list in get() all use one
 * fixed order, and they must stay aligned whenever a use case is added, removed or moved.
 */
package com.weldano.tid.domain.usecase;

import com.weldano.tid.domain.usecase.net.app.RequestGetMemberProfile;
import com.weldano.tid.domain.usecase.net.push.RequestPutPushToken;
import com.weldano.tid.domain.usecase.net.user.RequestPutUserInit;
import com.weldano.tid.domain.usecase.splash.HasNetworkConnection;
import com.weldano.tid.domain.usecase.test.ChangeOsVersion;
import com.weldano.tid.domain.usecase.test.GetChangedOsVersion;
import com.weldano.tid.domain.usecase.tid.CheckDismissedPopup;
import com.weldano.tid.domain.usecase.tid.CheckPassword;
import com.weldano.tid.domain.usecase.tid.ClearAlarmBadge;
import com.weldano.tid.domain.usecase.tid.GetAccessToken;
import com.weldano.tid.domain.usecase.tid.GetAlarmDetailPath;
import com.weldano.tid.domain.usecase.tid.GetClientId;
import com.weldano.tid.domain.usecase.tid.GetDirectWebPath;
import com.weldano.tid.domain.usecase.tid.GetOtpNumber;
import com.weldano.tid.domain.usecase.tid.GetRejectedUpdateVersion;
import com.weldano.tid.domain.usecase.tid.GetSdkVersion;
import com.weldano.tid.domain.usecase.tid.GetSideMenu;
import com.weldano.tid.domain.usecase.tid.GetTargetLinkUri;
import com.weldano.tid.domain.usecase.tid.GetTutorialState;
import com.weldano.tid.domain.usecase.tid.InitializeSdk;
import com.weldano.tid.domain.usecase.tid.IsLoggedIn;
import com.weldano.tid.domain.usecase.tid.MarkAsDismissed;
import com.weldano.tid.domain.usecase.tid.RequestAutoLogin;
import com.weldano.tid.domain.usecase.tid.RequestDirectWeb;
import com.weldano.tid.domain.usecase.tid.RequestJoin;
import com.weldano.tid.domain.usecase.tid.RequestLogOut;
import com.weldano.tid.domain.usecase.tid.RequestLogin;
import com.weldano.tid.domain.usecase.tid.RequestWebToWeb;
import com.weldano.tid.domain.usecase.tid.SetLoginStatus;
import com.weldano.tid.domain.usecase.tid.SetRejectedUpdateVersion;
import com.weldano.tid.domain.usecase.tid.SetTutorialState;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The factory holds no use-case objects itself; every dependency is resolved only when get() runs.
 */
public final class TidUseCases_Factory implements Factory {
    /**
     * Yields GetClientId. Like every field below, its type is checked only by the cast in get().
     */
    private final Provider clientIdProvider;
    private final Provider sdkVersionProvider;
    /**
     * targetLinkUriProvider, sideMenuProvider and alarmDetailPathProvider yield GetTargetLinkUri,
     * GetSideMenu and GetAlarmDetailPath, in that order.
     */
    private final Provider targetLinkUriProvider;
    private final Provider sideMenuProvider;
    private final Provider alarmDetailPathProvider;
    /**
     * isLoggedInProvider and setLoginStatusProvider are separate providers for the IsLoggedIn
     * reader and the SetLoginStatus writer.
     */
    private final Provider isLoggedInProvider;
    private final Provider setLoginStatusProvider;
    /**
     * Yields GetAccessToken. It sits between the login-status pair and the network check, and
     * get() keeps it in that same position.
     */
    private final Provider accessTokenProvider;
    /**
     * Yields HasNetworkConnection from the splash package, the same type SplashUseCases_Factory
     * takes through its connectionProvider.
     */
    private final Provider networkConnectionProvider;
    /**
     * autoLoginProvider through logOutProvider yield, in order, RequestAutoLogin,
     * RequestPutUserInit, RequestDirectWeb, GetDirectWebPath, RequestLogin, RequestJoin and
     * RequestLogOut. GetDirectWebPath is the one reader placed among these requests.
     */
    private final Provider autoLoginProvider;
    private final Provider userInitProvider;
    private final Provider directWebProvider;
    private final Provider directWebPathProvider;
    private final Provider loginProvider;
    private final Provider joinProvider;
    private final Provider logOutProvider;
    /**
     * Yields RequestWebToWeb, the last request-style use case before the tutorial pair.
     */
    private final Provider webToWebProvider;
    /**
     * tutorialStateProvider yields GetTutorialState and setTutorialStateProvider yields
     * SetTutorialState. Keep the reader before the writer to match newInstance.
     */
    private final Provider tutorialStateProvider;
    private final Provider setTutorialStateProvider;
    /**
     * Field names and types differ here: dismissedProvider yields MarkAsDismissed, and
     * popupProvider yields CheckDismissedPopup.
     */
    private final Provider dismissedProvider;
    private final Provider popupProvider;
    /**
     * This is the rejected-update-version pair: a GetRejectedUpdateVersion provider followed by a
     * SetRejectedUpdateVersion provider.
     */
    private final Provider rejectedUpdateVersionProvider;
    private final Provider setRejectedUpdateVersionProvider;
    /**
     * Yields RequestGetMemberProfile, a type SplashUseCases_Factory also takes.
     */
    private final Provider memberProfileProvider;
    /**
     * changeOsVersionProvider yields ChangeOsVersion and changedOsVersionProvider yields
     * GetChangedOsVersion, both from the test package. The names differ by one letter, so check
     * which is which when editing.
     */
    private final Provider changeOsVersionProvider;
    private final Provider changedOsVersionProvider;
    /**
     * checkPasswordProvider and otpNumberProvider yield CheckPassword and GetOtpNumber from the
     * tid package.
     */
    private final Provider checkPasswordProvider;
    private final Provider otpNumberProvider;
    /**
     * Yields RequestPutPushToken, the same type NetworkUseCases_Factory and SplashUseCases_Factory
     * take.
     */
    private final Provider pushTokenProvider;
    /**
     * sdkProvider yields InitializeSdk and is distinct from sdkVersionProvider, which yields
     * GetSdkVersion.
     */
    private final Provider sdkProvider;
    /**
     * Yields ClearAlarmBadge and is the last provider. Any new dependency placed after it must
     * also be appended at the end of every parameter and argument list.
     */
    private final Provider alarmBadgeProvider;

    /**
     * Takes thirty-one providers in a fixed order. All of them are raw Provider, so a call site
     * that misorders two still compiles. The error appears only as a ClassCastException when get()
     * casts that provider's result.
     */
    public TidUseCases_Factory(
            Provider clientIdProvider,
            Provider sdkVersionProvider,
            Provider targetLinkUriProvider,
            Provider sideMenuProvider,
            Provider alarmDetailPathProvider,
            Provider isLoggedInProvider,
            Provider setLoginStatusProvider,
            Provider accessTokenProvider,
            Provider networkConnectionProvider,
            Provider autoLoginProvider,
            Provider userInitProvider,
            Provider directWebProvider,
            Provider directWebPathProvider,
            Provider loginProvider,
            Provider joinProvider,
            Provider logOutProvider,
            Provider webToWebProvider,
            Provider tutorialStateProvider,
            Provider setTutorialStateProvider,
            Provider dismissedProvider,
            Provider popupProvider,
            Provider rejectedUpdateVersionProvider,
            Provider setRejectedUpdateVersionProvider,
            Provider memberProfileProvider,
            Provider changeOsVersionProvider,
            Provider changedOsVersionProvider,
            Provider checkPasswordProvider,
            Provider otpNumberProvider,
            Provider pushTokenProvider,
            Provider sdkProvider,
            Provider alarmBadgeProvider
    ) {
        // Each assignment stores its provider without calling it, so constructing the factory
        // creates no dependency.
        this.clientIdProvider = clientIdProvider;
        this.sdkVersionProvider = sdkVersionProvider;
        this.targetLinkUriProvider = targetLinkUriProvider;
        this.sideMenuProvider = sideMenuProvider;
        this.alarmDetailPathProvider = alarmDetailPathProvider;
        this.isLoggedInProvider = isLoggedInProvider;
        this.setLoginStatusProvider = setLoginStatusProvider;
        this.accessTokenProvider = accessTokenProvider;
        this.networkConnectionProvider = networkConnectionProvider;
        this.autoLoginProvider = autoLoginProvider;
        this.userInitProvider = userInitProvider;
        this.directWebProvider = directWebProvider;
        this.directWebPathProvider = directWebPathProvider;
        this.loginProvider = loginProvider;
        this.joinProvider = joinProvider;
        this.logOutProvider = logOutProvider;
        this.webToWebProvider = webToWebProvider;
        this.tutorialStateProvider = tutorialStateProvider;
        this.setTutorialStateProvider = setTutorialStateProvider;
        this.dismissedProvider = dismissedProvider;
        this.popupProvider = popupProvider;
        this.rejectedUpdateVersionProvider = rejectedUpdateVersionProvider;
        this.setRejectedUpdateVersionProvider = setRejectedUpdateVersionProvider;
        this.memberProfileProvider = memberProfileProvider;
        this.changeOsVersionProvider = changeOsVersionProvider;
        this.changedOsVersionProvider = changedOsVersionProvider;
        this.checkPasswordProvider = checkPasswordProvider;
        this.otpNumberProvider = otpNumberProvider;
        this.pushTokenProvider = pushTokenProvider;
        this.sdkProvider = sdkProvider;
        // This is the last assignment. The fields are final, so all thirty-one must be set in this
        // constructor.
        this.alarmBadgeProvider = alarmBadgeProvider;
    }

    /**
     * Only wraps the constructor: it takes the same thirty-one providers in the same order and
     * adds no checks or caching.
     */
    public static TidUseCases_Factory create(
            Provider clientIdProvider,
            Provider sdkVersionProvider,
            Provider targetLinkUriProvider,
            Provider sideMenuProvider,
            Provider alarmDetailPathProvider,
            Provider isLoggedInProvider,
            Provider setLoginStatusProvider,
            Provider accessTokenProvider,
            Provider networkConnectionProvider,
            Provider autoLoginProvider,
            Provider userInitProvider,
            Provider directWebProvider,
            Provider directWebPathProvider,
            Provider loginProvider,
            Provider joinProvider,
            Provider logOutProvider,
            Provider webToWebProvider,
            Provider tutorialStateProvider,
            Provider setTutorialStateProvider,
            Provider dismissedProvider,
            Provider popupProvider,
            Provider rejectedUpdateVersionProvider,
            Provider setRejectedUpdateVersionProvider,
            Provider memberProfileProvider,
            Provider changeOsVersionProvider,
            Provider changedOsVersionProvider,
            Provider checkPasswordProvider,
            Provider otpNumberProvider,
            Provider pushTokenProvider,
            Provider sdkProvider,
            Provider alarmBadgeProvider
    ) {
        // Arguments are passed through in parameter order, and this list must match the
        // constructor's exactly.
        return new TidUseCases_Factory(
                clientIdProvider, sdkVersionProvider, targetLinkUriProvider, sideMenuProvider, alarmDetailPathProvider, isLoggedInProvider, setLoginStatusProvider, accessTokenProvider, networkConnectionProvider, autoLoginProvider, userInitProvider, directWebProvider, directWebPathProvider, loginProvider, joinProvider, logOutProvider, webToWebProvider, tutorialStateProvider, setTutorialStateProvider, dismissedProvider, popupProvider, rejectedUpdateVersionProvider, setRejectedUpdateVersionProvider, memberProfileProvider, changeOsVersionProvider, changedOsVersionProvider, checkPasswordProvider, otpNumberProvider, pushTokenProvider, sdkProvider, alarmBadgeProvider
        );
    }

    /**
     * Builds TidUseCases straight from resolved objects, for callers that already hold them. The
     * parameter order is the one the TidUseCases constructor expects.
     */
    public static TidUseCases newInstance(
            GetClientId clientId,
            GetSdkVersion sdkVersion,
            GetTargetLinkUri targetLinkUri,
            GetSideMenu sideMenu,
            GetAlarmDetailPath alarmDetailPath,
            IsLoggedIn isLoggedIn,
            SetLoginStatus setLoginStatus,
            GetAccessToken accessToken,
            HasNetworkConnection networkConnection,
            RequestAutoLogin autoLogin,
            RequestPutUserInit userInit,
            RequestDirectWeb directWeb,
            GetDirectWebPath directWebPath,
            RequestLogin login,
            RequestJoin join,
            RequestLogOut logOut,
            RequestWebToWeb webToWeb,
            GetTutorialState tutorialState,
            SetTutorialState setTutorialState,
            MarkAsDismissed dismissed,
            CheckDismissedPopup popup,
            GetRejectedUpdateVersion rejectedUpdateVersion,
            SetRejectedUpdateVersion setRejectedUpdateVersion,
            RequestGetMemberProfile memberProfile,
            ChangeOsVersion changeOsVersion,
            GetChangedOsVersion changedOsVersion,
            CheckPassword checkPassword,
            GetOtpNumber otpNumber,
            RequestPutPushToken pushToken,
            InitializeSdk sdk,
            ClearAlarmBadge alarmBadge
    ) {
        // A new TidUseCases is created on every call, and none of the thirty-one arguments is
        // checked for null here.
        return new TidUseCases(
                clientId,
                sdkVersion,
                targetLinkUri,
                sideMenu,
                alarmDetailPath,
                isLoggedIn,
                setLoginStatus,
                accessToken,
                networkConnection,
                autoLogin,
                userInit,
                directWeb,
                directWebPath,
                login,
                join,
                logOut,
                webToWeb,
                tutorialState,
                setTutorialState,
                dismissed,
                popup,
                rejectedUpdateVersion,
                setRejectedUpdateVersion,
                memberProfile,
                changeOsVersion,
                changedOsVersion,
                checkPassword,
                otpNumber,
                pushToken,
                sdk,
                alarmBadge
        );
    }

    /**
     * All dependency resolution happens here: one call to each of the thirty-one providers, then
     * one constructor call.
     */
    @Override
    public TidUseCases get() {
        // Java evaluates these arguments left to right, so the providers run in field order, from
        // clientIdProvider to alarmBadgeProvider. If one throws, the providers after it are not
        // called and no TidUseCases is built.
        return newInstance(
                (GetClientId) this.clientIdProvider.get(),
                (GetSdkVersion) this.sdkVersionProvider.get(),
                (GetTargetLinkUri) this.targetLinkUriProvider.get(),
                (GetSideMenu) this.sideMenuProvider.get(),
                (GetAlarmDetailPath) this.alarmDetailPathProvider.get(),
                (IsLoggedIn) this.isLoggedInProvider.get(),
                (SetLoginStatus) this.setLoginStatusProvider.get(),
                (GetAccessToken) this.accessTokenProvider.get(),
                (HasNetworkConnection) this.networkConnectionProvider.get(),
                (RequestAutoLogin) this.autoLoginProvider.get(),
                (RequestPutUserInit) this.userInitProvider.get(),
                (RequestDirectWeb) this.directWebProvider.get(),
                (GetDirectWebPath) this.directWebPathProvider.get(),
                (RequestLogin) this.loginProvider.get(),
                (RequestJoin) this.joinProvider.get(),
                (RequestLogOut) this.logOutProvider.get(),
                (RequestWebToWeb) this.webToWebProvider.get(),
                (GetTutorialState) this.tutorialStateProvider.get(),
                (SetTutorialState) this.setTutorialStateProvider.get(),
                (MarkAsDismissed) this.dismissedProvider.get(),
                (CheckDismissedPopup) this.popupProvider.get(),
                (GetRejectedUpdateVersion) this.rejectedUpdateVersionProvider.get(),
                (SetRejectedUpdateVersion) this.setRejectedUpdateVersionProvider.get(),
                (RequestGetMemberProfile) this.memberProfileProvider.get(),
                (ChangeOsVersion) this.changeOsVersionProvider.get(),
                (GetChangedOsVersion) this.changedOsVersionProvider.get(),
                (CheckPassword) this.checkPasswordProvider.get(),
                (GetOtpNumber) this.otpNumberProvider.get(),
                (RequestPutPushToken) this.pushTokenProvider.get(),
                (InitializeSdk) this.sdkProvider.get(),
                (ClearAlarmBadge) this.alarmBadgeProvider.get()
        );
    }
}
