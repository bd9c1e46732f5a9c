/*
 * Creates a GetServerEnvList use case around the PreferenceRepository that the injected provider
 * supplies.
 */
package com.weldano.tid.domain.usecase;

import com.weldano.tid.domain.repository.PreferenceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetServerEnvList_Factory implements Factory {
    /**
     * Must yield a PreferenceRepository, because get() casts its result to that type.
     */
    private final Provider repositoryProvider;

    public GetServerEnvList_Factory(Provider repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static GetServerEnvList_Factory create(Provider repositoryProvider) {
        return new GetServerEnvList_Factory(repositoryProvider);
    }

    public static GetServerEnvList newInstance(PreferenceRepository repository) {
        // Constructs the object directly with new, so every get() returns a distinct
        // GetServerEnvList even if the repository underneath is shared.
        return new GetServerEnvList(repository);
    }

    @Override
    public GetServerEnvList get() {
        return newInstance((PreferenceRepository) this.repositoryProvider.get());
    }
}
