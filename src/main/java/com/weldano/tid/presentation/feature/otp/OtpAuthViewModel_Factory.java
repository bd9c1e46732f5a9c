/*
 * Builds OtpAuthViewModel instances for dependency injection: create wraps two providers in a
 * factory, and each get() call pulls a TidUseCases and a NetworkUseCases from them and passes both
 * to newInstance, which runs the constructor. newInstance can also be called directly when both
 * dependencies are already at hand.
 */
package com.weldano.tid.presentation.feature.otp;

import com.weldano.tid.domain.usecase.NetworkUseCases;
import com.weldano.tid.domain.usecase.TidUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtpAuthViewModel_Factory implements Factory<OtpAuthViewModel> {
  private final Provider<TidUseCases> tidUseCasesProvider;

  private final Provider<NetworkUseCases> networkUseCasesProvider;

  public OtpAuthViewModel_Factory(Provider<TidUseCases> tidUseCasesProvider,
      Provider<NetworkUseCases> networkUseCasesProvider) {
    this.tidUseCasesProvider = tidUseCasesProvider;
    this.networkUseCasesProvider = networkUseCasesProvider;
  }

  @Override
  public OtpAuthViewModel get() {
    // The providers are asked again on every call and nothing is cached, so two get() calls yield
    // two separate view models.
    return newInstance(tidUseCasesProvider.get(), networkUseCasesProvider.get());
  }

  public static OtpAuthViewModel_Factory create(
      Provider<TidUseCases> tidUseCasesProvider,
      Provider<NetworkUseCases> networkUseCasesProvider) {
    return new OtpAuthViewModel_Factory(tidUseCasesProvider, networkUseCasesProvider);
  }

  public static OtpAuthViewModel newInstance(TidUseCases tidUseCases,
      NetworkUseCases networkUseCases) {
    return new OtpAuthViewModel(tidUseCases, networkUseCases);
  }
}
