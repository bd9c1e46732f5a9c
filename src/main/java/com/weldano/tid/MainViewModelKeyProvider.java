/*
 * Supplies, as a Dagger factory, the string that NativeProcessor.provide() returns. The static
 * provide() passes it through Dagger's null check, which throws if it is null, and get() calls
 * provide() on every request.
 */
package com.weldano.tid;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainViewModelKeyProvider implements Factory {

    public static MainViewModelKeyProvider create() {
        return ProviderHolder.getInstance();
    }

    public static String provide() {
        return Preconditions.checkNotNullFromProvides(NativeProcessor.provide());
    }

    @Override
    public String get() {
        return provide();
    }

    private abstract static class ProviderHolder {
        /**
         * Built when ProviderHolder is first loaded, on the first create() call; every later call
         * returns this same object.
         */
        private static final MainViewModelKeyProvider INSTANCE = new MainViewModelKeyProvider();

        static MainViewModelKeyProvider getInstance() {
            return INSTANCE;
        }
    }
}
