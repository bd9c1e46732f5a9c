/*
 * Creates a GetServerEnv use case around the PreferenceRepository that the injected provider
 * supplies when get() runs.
 */
package com.weldano.tid.domain.usecase;

import com.weldano.tid.domain.repository.PreferenceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetServerEnv_Factory implements Factory {
    /**
     * Must return a PreferenceRepository, or the cast in get() throws ClassCastException.
     */
    private final Provider repositoryProvider;

    public GetServerEnv_Factory(Provider repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static GetServerEnv_Factory create(Provider repositoryProvider) {
        return new GetServerEnv_Factory(repositoryProvider);
    }

    public static GetServerEnv newInstance(PreferenceRepository repository) {
        // Uses new directly, so each call yields a distinct GetServerEnv.
        return new GetServerEnv(repository);
    }

    @Override
    public GetServerEnv get() {
        return newInstance((PreferenceRepository) this.repositoryProvider.get());
    }
}
