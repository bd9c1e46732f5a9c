/*
 * Produces a SplashUseCases object holding six dependencies: IsPermissionGuideShown,
 * SetPermissionGuideShown, HasNetworkConnection, RequestGetInit, RequestGetMemberProfile and
 * RequestPutPushToken. The factory stores one provider per dependency. get() asks each provider in
 * turn, casts the result to its type and hands the six values to newInstance, which calls the
 * constructor.
 */
package com.weldano.tid.domain.usecase;

import com.weldano.tid.domain.usecase.net.app.RequestGetInit;
import com.weldano.tid.domain.usecase.net.app.RequestGetMemberProfile;
import com.weldano.tid.domain.usecase.net.push.RequestPutPushToken;
import com.weldano.tid.domain.usecase.splash.HasNetworkConnection;
import com.weldano.tid.domain.usecase.splash.IsPermissionGuideShown;
import com.weldano.tid.domain.usecase.splash.SetPermissionGuideShown;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashUseCases_Factory implements Factory {
    /**
     * shownProvider and setShownProvider are separate providers: one yields IsPermissionGuideShown
     * and the other SetPermissionGuideShown.
     */
    private final Provider shownProvider;
    private final Provider setShownProvider;
    private final Provider connectionProvider;
    private final Provider initProvider;
    private final Provider profileProvider;
    private final Provider tokenProvider;

    /**
     * Providers are matched to SplashUseCases parameters by position alone. The raw Provider type
     * lets a misplaced one compile, and the mistake appears as ClassCastException in get().
     */
    public SplashUseCases_Factory(Provider shownProvider, Provider setShownProvider, Provider connectionProvider, Provider initProvider, Provider profileProvider, Provider tokenProvider) {
        this.shownProvider = shownProvider;
        this.setShownProvider = setShownProvider;
        this.connectionProvider = connectionProvider;
        this.initProvider = initProvider;
        this.profileProvider = profileProvider;
        this.tokenProvider = tokenProvider;
    }

    public static SplashUseCases_Factory create(Provider shownProvider, Provider setShownProvider, Provider connectionProvider, Provider initProvider, Provider profileProvider, Provider tokenProvider) {
        return new SplashUseCases_Factory(shownProvider, setShownProvider, connectionProvider, initProvider, profileProvider, tokenProvider);
    }

    public static SplashUseCases newInstance(IsPermissionGuideShown shown, SetPermissionGuideShown setShown, HasNetworkConnection connection, RequestGetInit init, RequestGetMemberProfile profile, RequestPutPushToken token) {
        // A new SplashUseCases is built on every call, and no instance is cached here.
        return new SplashUseCases(shown, setShown, connection, init, profile, token);
    }

    @Override
    public SplashUseCases get() {
        // Each get() makes six provider calls, evaluated left to right.
        return newInstance((IsPermissionGuideShown) this.shownProvider.get(), (SetPermissionGuideShown) this.setShownProvider.get(), (HasNetworkConnection) this.connectionProvider.get(), (RequestGetInit) this.initProvider.get(), (RequestGetMemberProfile) this.profileProvider.get(), (RequestPutPushToken) this.tokenProvider.get());
    }
}
