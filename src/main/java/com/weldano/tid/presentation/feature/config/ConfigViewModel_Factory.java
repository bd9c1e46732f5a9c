/*
 * Builds ConfigViewModel instances for Dagger from two providers, one for TidUseCases and one for
 * FirebaseRepository. Each get() call fetches one value from each provider and passes them to
 * newInstance in constructor order.
 */
package com.weldano.tid.presentation.feature.config;

import com.weldano.tid.domain.repository.FirebaseRepository;
import com.weldano.tid.domain.usecase.TidUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigViewModel_Factory implements Factory<ConfigViewModel> {
  private final Provider<TidUseCases> casesProvider;

  private final Provider<FirebaseRepository> repositoryProvider;

  public ConfigViewModel_Factory(Provider<TidUseCases> casesProvider,
      Provider<FirebaseRepository> repositoryProvider) {
    this.casesProvider = casesProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ConfigViewModel get() {
    // The use cases are fetched before the repository, matching the constructor's parameter order.
    // Both providers are consulted on every call.
    return newInstance(casesProvider.get(), repositoryProvider.get());
  }

  public static ConfigViewModel_Factory create(Provider<TidUseCases> casesProvider,
      Provider<FirebaseRepository> repositoryProvider) {
    return new ConfigViewModel_Factory(casesProvider, repositoryProvider);
  }

  // Builds the view model directly from ready values, without going through any provider.
  public static ConfigViewModel newInstance(TidUseCases cases, FirebaseRepository repository) {
    return new ConfigViewModel(cases, repository);
  }
}
