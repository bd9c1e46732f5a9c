/*
 * Supplies the FirebaseAnalytics object that FirebaseModule.INSTANCE builds, and create() hands
 * out one shared factory for it. The instance get() and the static provideFirebaseAnalytics() take
 * the same path.
 */
package com.weldano.tid.data.di;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseModule_ProvideFirebaseAnalyticsFactory implements Factory {
    public static FirebaseModule_ProvideFirebaseAnalyticsFactory create() {
        return InstanceHolder.getInstance();
    }

    public static FirebaseAnalytics provideFirebaseAnalytics() {
        // checkNotNullFromProvides throws NullPointerException if the module returns null, so a
        // caller never receives null.
        return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.provideFirebaseAnalytics());
    }

    @Override
    public FirebaseAnalytics get() {
        return provideFirebaseAnalytics();
    }

    private static abstract class InstanceHolder {
        /**
         * Created when InstanceHolder is first used; the JVM does this once and thread-safely.
         */
        private static final FirebaseModule_ProvideFirebaseAnalyticsFactory instance =
                new FirebaseModule_ProvideFirebaseAnalyticsFactory();

        static FirebaseModule_ProvideFirebaseAnalyticsFactory getInstance() {
            return instance;
        }
    }
}
