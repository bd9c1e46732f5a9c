/*
 * Supplies the FirebaseCrashlytics object built by FirebaseModule.INSTANCE, and create() hands out
 * one shared factory. The instance get() and the static provideFirebaseCrashlytics() follow the
 * same path.
 */
package com.weldano.tid.data.di;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseModule_ProvideFirebaseCrashlyticsFactory implements Factory {
    public static FirebaseModule_ProvideFirebaseCrashlyticsFactory create() {
        return InstanceHolder.getInstance();
    }

    public static FirebaseCrashlytics provideFirebaseCrashlytics() {
        // Dagger's checkNotNullFromProvides throws NullPointerException when the module returns
        // null.
        return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.provideFirebaseCrashlytics());
    }

    @Override
    public FirebaseCrashlytics get() {
        return provideFirebaseCrashlytics();
    }

    private static abstract class InstanceHolder {
        /**
         * Built once, on the first getInstance() call, under the JVM's class-initialization lock.
         */
        private static final FirebaseModule_ProvideFirebaseCrashlyticsFactory instance =
                new FirebaseModule_ProvideFirebaseCrashlyticsFactory();

        static FirebaseModule_ProvideFirebaseCrashlyticsFactory getInstance() {
            return instance;
        }
    }
}
