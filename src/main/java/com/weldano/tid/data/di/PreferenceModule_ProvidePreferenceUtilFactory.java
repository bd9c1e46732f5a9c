/*
 * Builds a PreferenceUtil by taking a Context from the injected provider and handing it to
 * PreferenceModule.INSTANCE.providePreferenceUtil, then rejecting a null result.
 */
package com.weldano.tid.data.di;

import android.content.Context;

import com.weldano.tid.data.util.PreferenceUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferenceModule_ProvidePreferenceUtilFactory implements Factory {
    /**
     * This is a raw Provider, so its get() must return a Context or the cast in get() throws
     * ClassCastException.
     */
    private final Provider contextProvider;

    public PreferenceModule_ProvidePreferenceUtilFactory(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static PreferenceModule_ProvidePreferenceUtilFactory create(Provider contextProvider) {
        return new PreferenceModule_ProvidePreferenceUtilFactory(contextProvider);
    }

    public static PreferenceUtil providePreferenceUtil(Context context) {
        return Preconditions.checkNotNullFromProvides(PreferenceModule.INSTANCE.providePreferenceUtil(context));
    }

    @Override
    public PreferenceUtil get() {
        // The Context is fetched anew on each call and is never stored in the factory.
        return providePreferenceUtil((Context) this.contextProvider.get());
    }
}
