/*
 * Creates DirectWebViewModel instances for Dagger. The factory keeps providers for TidUseCases and
 * FirebaseRepository; get() reads both and forwards them to newInstance, which calls the
 * two-argument constructor.
 */
package com.weldano.tid.presentation.feature.directweb;

import com.weldano.tid.domain.repository.FirebaseRepository;
import com.weldano.tid.domain.usecase.TidUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DirectWebViewModel_Factory implements Factory<DirectWebViewModel> {
  private final Provider<TidUseCases> casesProvider;

  private final Provider<FirebaseRepository> repositoryProvider;

  public DirectWebViewModel_Factory(Provider<TidUseCases> casesProvider,
      Provider<FirebaseRepository> repositoryProvider) {
    this.casesProvider = casesProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DirectWebViewModel get() {
    // Both providers are queried on each call, so any instance sharing comes only from their
    // scoping. The use cases come first and the repository second, matching the constructor.
    return newInstance(casesProvider.get(), repositoryProvider.get());
  }

  public static DirectWebViewModel_Factory create(Provider<TidUseCases> casesProvider,
      Provider<FirebaseRepository> repositoryProvider) {
    // Returns a new factory on every call; nothing is cached.
    return new DirectWebViewModel_Factory(casesProvider, repositoryProvider);
  }

  public static DirectWebViewModel newInstance(TidUseCases cases, FirebaseRepository repository) {
    return new DirectWebViewModel(cases, repository);
  }
}
