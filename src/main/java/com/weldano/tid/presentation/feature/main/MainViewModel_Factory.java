/*
 * Creates MainViewModel instances for Dagger from four providers: TidUseCases, NetworkUseCases,
 * PreferenceUseCases and FirebaseRepository. The constructor stores them, get() reads each one,
 * and newInstance passes the values positionally to the MainViewModel constructor.
 */
package com.weldano.tid.presentation.feature.main;

import com.weldano.tid.domain.repository.FirebaseRepository;
import com.weldano.tid.domain.usecase.NetworkUseCases;
import com.weldano.tid.domain.usecase.PreferenceUseCases;
import com.weldano.tid.domain.usecase.TidUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  // The four provider fields are each read once per get() call and never reassigned after
  // construction.
  private final Provider<TidUseCases> casesProvider;

  private final Provider<NetworkUseCases> networkUseCasesProvider;

  private final Provider<PreferenceUseCases> preferenceUseCasesProvider;

  private final Provider<FirebaseRepository> repositoryProvider;

  public MainViewModel_Factory(Provider<TidUseCases> casesProvider,
      Provider<NetworkUseCases> networkUseCasesProvider,
      Provider<PreferenceUseCases> preferenceUseCasesProvider,
      Provider<FirebaseRepository> repositoryProvider) {
    this.casesProvider = casesProvider;
    this.networkUseCasesProvider = networkUseCasesProvider;
    this.preferenceUseCasesProvider = preferenceUseCasesProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MainViewModel get() {
    // The arguments are fetched left to right, in this order: use cases, network use cases,
    // preference use cases, then repository. This order must match newInstance's parameter list.
    // Swapping two arguments would not compile, because each parameter has a distinct type.
    return newInstance(casesProvider.get(), networkUseCasesProvider.get(), preferenceUseCasesProvider.get(), repositoryProvider.get());
  }

  public static MainViewModel_Factory create(Provider<TidUseCases> casesProvider,
      Provider<NetworkUseCases> networkUseCasesProvider,
      Provider<PreferenceUseCases> preferenceUseCasesProvider,
      Provider<FirebaseRepository> repositoryProvider) {
    // Passes the providers through in the same order the constructor declares them, and returns a
    // new factory on each call.
    return new MainViewModel_Factory(casesProvider, networkUseCasesProvider, preferenceUseCasesProvider, repositoryProvider);
  }

  public static MainViewModel newInstance(TidUseCases cases, NetworkUseCases networkUseCases,
      PreferenceUseCases preferenceUseCases, FirebaseRepository repository) {
    // Builds the view model directly from ready values, with no provider involved.
    return new MainViewModel(cases, networkUseCases, preferenceUseCases, repository);
  }
}
