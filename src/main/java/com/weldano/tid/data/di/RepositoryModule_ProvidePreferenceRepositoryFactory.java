/*
 * Turns a PreferenceUtil from its provider into a PreferenceRepository through
 * RepositoryModule.INSTANCE, so the repository's dependency on the utility is resolved only when
 * get() runs.
 */
package com.weldano.tid.data.di;

import com.weldano.tid.data.util.PreferenceUtil;
import com.weldano.tid.domain.repository.PreferenceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidePreferenceRepositoryFactory implements Factory {
    private final Provider utilProvider;

    public RepositoryModule_ProvidePreferenceRepositoryFactory(Provider utilProvider) {
        this.utilProvider = utilProvider;
    }

    public static RepositoryModule_ProvidePreferenceRepositoryFactory create(Provider utilProvider) {
        return new RepositoryModule_ProvidePreferenceRepositoryFactory(utilProvider);
    }

    public static PreferenceRepository providePreferenceRepository(PreferenceUtil util) {
        // A null return from the module becomes a NullPointerException here rather than a null
        // repository.
        return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providePreferenceRepository(util));
    }

    @Override
    public PreferenceRepository get() {
        // Each call asks utilProvider afresh, and whether the same PreferenceUtil comes back
        // depends on that provider.
        return providePreferenceRepository((PreferenceUtil) this.utilProvider.get());
    }
}
