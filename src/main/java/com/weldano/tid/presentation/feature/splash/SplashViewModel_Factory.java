/*
 * Builds SplashViewModel instances for dependency injection. create stores one provider for
 * SplashUseCases and one for TidUseCases; get() asks both for a value and passes them, splash use
 * cases first, to newInstance, which calls the constructor.
 */
package com.weldano.tid.presentation.feature.splash;

import com.weldano.tid.domain.usecase.SplashUseCases;
import com.weldano.tid.domain.usecase.TidUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<SplashUseCases> splashUseCasesProvider;

  private final Provider<TidUseCases> tidUseCasesProvider;

  public SplashViewModel_Factory(Provider<SplashUseCases> splashUseCasesProvider,
      Provider<TidUseCases> tidUseCasesProvider) {
    this.splashUseCasesProvider = splashUseCasesProvider;
    this.tidUseCasesProvider = tidUseCasesProvider;
  }

  @Override
  public SplashViewModel get() {
    // Dependencies are fetched on each call, so every get() produces a separate view model holding
    // whatever instances the providers return at that moment.
    return newInstance(splashUseCasesProvider.get(), tidUseCasesProvider.get());
  }

  public static SplashViewModel_Factory create(
      Provider<SplashUseCases> splashUseCasesProvider,
      Provider<TidUseCases> tidUseCasesProvider) {
    return new SplashViewModel_Factory(splashUseCasesProvider, tidUseCasesProvider);
  }

  public static SplashViewModel newInstance(SplashUseCases splashUseCases,
      TidUseCases tidUseCases) {
    return new SplashViewModel(splashUseCases, tidUseCases);
  }
}
