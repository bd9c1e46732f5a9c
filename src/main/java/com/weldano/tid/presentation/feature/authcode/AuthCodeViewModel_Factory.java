/*
 * Builds AuthCodeViewModel instances for Dagger: the factory keeps one repository Provider, and
 * each get() asks it for a repository and hands that to newInstance, which calls the constructor.
 */
package com.weldano.tid.presentation.feature.authcode;

import com.weldano.tid.domain.repository.FirebaseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthCodeViewModel_Factory implements Factory<AuthCodeViewModel> {
  private final Provider<FirebaseRepository> repositoryProvider;

  public AuthCodeViewModel_Factory(Provider<FirebaseRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AuthCodeViewModel get() {
    // The provider is asked again on every get(), so whether view models share one repository
    // depends on how that provider is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static AuthCodeViewModel_Factory create(
      Provider<FirebaseRepository> repositoryProvider) {
    return new AuthCodeViewModel_Factory(repositoryProvider);
  }

  public static AuthCodeViewModel newInstance(FirebaseRepository repository) {
    return new AuthCodeViewModel(repository);
  }
}
