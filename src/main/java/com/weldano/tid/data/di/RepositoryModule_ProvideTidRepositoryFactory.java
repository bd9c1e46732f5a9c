/*
 * Builds a TidRepository from two injected inputs, a PreferenceUtil and a Context. It passes them
 * in that order to RepositoryModule.INSTANCE.provideTidRepository and rejects a null result.
 */
package com.weldano.tid.data.di;

import android.content.Context;

import com.weldano.tid.data.util.PreferenceUtil;
import com.weldano.tid.domain.repository.TidRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideTidRepositoryFactory implements Factory {
    private final Provider utilProvider;
    private final Provider contextProvider;

    /**
     * Argument order matters: the first provider must yield a PreferenceUtil and the second a
     * Context. Both are raw Provider types, and only the casts in get() check them.
     */
    public RepositoryModule_ProvideTidRepositoryFactory(Provider utilProvider, Provider contextProvider) {
        this.utilProvider = utilProvider;
        this.contextProvider = contextProvider;
    }

    public static RepositoryModule_ProvideTidRepositoryFactory create(Provider utilProvider, Provider contextProvider) {
        return new RepositoryModule_ProvideTidRepositoryFactory(utilProvider, contextProvider);
    }

    public static TidRepository provideTidRepository(PreferenceUtil util, Context context) {
        return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideTidRepository(util, context));
    }

    @Override
    public TidRepository get() {
        return provideTidRepository((PreferenceUtil) this.utilProvider.get(), (Context) this.contextProvider.get());
    }
}
