/*
 * Builds QrLoginViewModel instances. get() pulls a TidUseCases from the stored provider on every
 * call and hands it to newInstance, which calls the constructor, so each get() returns a new view
 * model.
 */
package com.weldano.tid.presentation.feature.qr;

import com.weldano.tid.domain.usecase.TidUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QrLoginViewModel_Factory implements Factory<QrLoginViewModel> {
  private final Provider<TidUseCases> tidUseCasesProvider;

  public QrLoginViewModel_Factory(Provider<TidUseCases> tidUseCasesProvider) {
    this.tidUseCasesProvider = tidUseCasesProvider;
  }

  @Override
  public QrLoginViewModel get() {
    return newInstance(tidUseCasesProvider.get());
  }

  public static QrLoginViewModel_Factory create(
      Provider<TidUseCases> tidUseCasesProvider) {
    return new QrLoginViewModel_Factory(tidUseCasesProvider);
  }

  public static QrLoginViewModel newInstance(TidUseCases tidUseCases) {
    return new QrLoginViewModel(tidUseCases);
  }
}
