/*
 * Supplies HomeViewModel instances for Dagger. Two providers, one for TidUseCases and one for
 * PreferenceUseCases, are stored at construction. On each get() call both are read and passed to
 * newInstance, which calls the constructor in the same order.
 */
package com.weldano.tid.presentation.feature.home;

import com.weldano.tid.domain.usecase.PreferenceUseCases;
import com.weldano.tid.domain.usecase.TidUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<TidUseCases> casesProvider;

  private final Provider<PreferenceUseCases> preferenceUseCasesProvider;

  public HomeViewModel_Factory(Provider<TidUseCases> casesProvider,
      Provider<PreferenceUseCases> preferenceUseCasesProvider) {
    this.casesProvider = casesProvider;
    this.preferenceUseCasesProvider = preferenceUseCasesProvider;
  }

  @Override
  public HomeViewModel get() {
    // The use cases are fetched first, then the preference use cases. Both providers are asked on
    // every call, so lifetimes follow their own scoping.
    return newInstance(casesProvider.get(), preferenceUseCasesProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<TidUseCases> casesProvider,
      Provider<PreferenceUseCases> preferenceUseCasesProvider) {
    // Each call yields a separate factory around the given providers.
    return new HomeViewModel_Factory(casesProvider, preferenceUseCasesProvider);
  }

  // Lets callers build the view model from values they already hold, with no provider involved.
  public static HomeViewModel newInstance(TidUseCases cases, PreferenceUseCases preferenceUseCases) {
    return new HomeViewModel(cases, preferenceUseCases);
  }
}
