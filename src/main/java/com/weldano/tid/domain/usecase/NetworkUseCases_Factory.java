/*
 * Bundles seven network request use cases into one NetworkUseCases object. Each dependency comes
 * from its own injected provider. get() pulls all seven, casts each one to its expected request
 * type and passes them to newInstance, which calls the NetworkUseCases constructor. The static
 * newInstance also lets a caller build the bundle from objects it already holds, without
 * providers.
 */
package com.weldano.tid.domain.usecase;

import com.weldano.tid.domain.usecase.net.app.RequestGetInit;
import com.weldano.tid.domain.usecase.net.app.RequestGetRefresh;
import com.weldano.tid.domain.usecase.net.notification.RequestPutReadNotifications;
import com.weldano.tid.domain.usecase.net.push.RequestPutPushToken;
import com.weldano.tid.domain.usecase.net.user.RequestGetUserOtp;
import com.weldano.tid.domain.usecase.net.user.RequestGetUserRefresh;
import com.weldano.tid.domain.usecase.net.user.RequestPutUserLogout;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkUseCases_Factory implements Factory {
    private final Provider initProvider;
    private final Provider refreshProvider;
    private final Provider notificationsProvider;
    private final Provider tokenProvider;
    private final Provider userRefreshProvider;
    private final Provider logoutProvider;
    private final Provider otpProvider;

    /**
     * Parameter order is the contract: init, refresh, read-notifications, push-token,
     * user-refresh, logout, then OTP. Every parameter is a raw Provider, so passing them out of
     * order still compiles. The mistake only shows up later, when the matching cast in get()
     * throws ClassCastException.
     */
    public NetworkUseCases_Factory(
            Provider initProvider,
            Provider refreshProvider,
            Provider notificationsProvider,
            Provider tokenProvider,
            Provider userRefreshProvider,
            Provider logoutProvider,
            Provider otpProvider
    ) {
        this.initProvider = initProvider;
        this.refreshProvider = refreshProvider;
        this.notificationsProvider = notificationsProvider;
        this.tokenProvider = tokenProvider;
        this.userRefreshProvider = userRefreshProvider;
        this.logoutProvider = logoutProvider;
        this.otpProvider = otpProvider;
    }

    public static NetworkUseCases_Factory create(Provider initProvider, Provider refreshProvider, Provider notificationsProvider, Provider tokenProvider, Provider userRefreshProvider, Provider logoutProvider, Provider otpProvider) {
        return new NetworkUseCases_Factory(initProvider, refreshProvider, notificationsProvider, tokenProvider, userRefreshProvider, logoutProvider, otpProvider);
    }

    public static NetworkUseCases newInstance(
            RequestGetInit init,
            RequestGetRefresh refresh,
            RequestPutReadNotifications notifications,
            RequestPutPushToken token,
            RequestGetUserRefresh userRefresh,
            RequestPutUserLogout logout,
            RequestGetUserOtp otp
    ) {
        // Each call builds a new NetworkUseCases, and the seven request objects inside it are
        // exactly the ones the caller passed.
        return new NetworkUseCases(init, refresh, notifications, token, userRefresh, logout, otp);
    }

    @Override
    public NetworkUseCases get() {
        // Providers are asked left to right in declaration order, and each one is asked once per
        // get().
        return newInstance(
                (RequestGetInit) this.initProvider.get(),
                (RequestGetRefresh) this.refreshProvider.get(),
                (RequestPutReadNotifications) this.notificationsProvider.get(),
                (RequestPutPushToken) this.tokenProvider.get(),
                (RequestGetUserRefresh) this.userRefreshProvider.get(),
                (RequestPutUserLogout) this.logoutProvider.get(),
                (RequestGetUserOtp) this.otpProvider.get()
        );
    }
}
