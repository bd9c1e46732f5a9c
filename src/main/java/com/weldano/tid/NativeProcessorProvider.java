package com.weldano.tid;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NativeProcessorProvider implements Factory {

    public static NativeProcessorProvider create() {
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
        private static final NativeProcessorProvider INSTANCE = new NativeProcessorProvider();

        static NativeProcessorProvider getInstance() {
            return INSTANCE;
        }
    }
}
