/*
 * Assembles a FirebaseRepository from analytics, crash reporting and a Context. Each is pulled
 * from its own provider when get() runs and then passed to
 * RepositoryModule.INSTANCE.providerFirebaseRepository.
 */
package com.weldano.tid.data.di;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldano.tid.domain.repository.FirebaseRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProviderFirebaseRepositoryFactory implements Factory {
    private final Provider analyticsProvider;
    private final Provider crashlyticsProvider;
    private final Provider contextProvider;

    /**
     * The three raw providers are told apart only by position: analytics, then crashlytics, then
     * context. A swap still compiles but fails with ClassCastException in get().
     */
    public RepositoryModule_ProviderFirebaseRepositoryFactory(Provider analyticsProvider, Provider crashlyticsProvider, Provider contextProvider) {
        this.analyticsProvider = analyticsProvider;
        this.crashlyticsProvider = crashlyticsProvider;
        this.contextProvider = contextProvider;
    }

    public static RepositoryModule_ProviderFirebaseRepositoryFactory create(Provider analyticsProvider, Provider crashlyticsProvider, Provider contextProvider) {
        return new RepositoryModule_ProviderFirebaseRepositoryFactory(analyticsProvider, crashlyticsProvider, contextProvider);
    }

    public static FirebaseRepository providerFirebaseRepository(FirebaseAnalytics analytics, FirebaseCrashlytics crashlytics, Context context) {
        // A null result from the module surfaces as NullPointerException instead of reaching the
        // caller.
        return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providerFirebaseRepository(analytics, crashlytics, context));
    }

    @Override
    public FirebaseRepository get() {
        // Java evaluates these arguments left to right, so the three providers are queried in that
        // order on every call, and each get() may pull fresh dependencies from them.
        return providerFirebaseRepository((FirebaseAnalytics) this.analyticsProvider.get(), (FirebaseCrashlytics) this.crashlyticsProvider.get(), (Context) this.contextProvider.get());
    }
}
