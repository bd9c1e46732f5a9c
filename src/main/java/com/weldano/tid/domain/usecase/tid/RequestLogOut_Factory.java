/*
 * Produces RequestLogOut use cases for Dagger; get resolves the stored TidRepository provider and
 * newInstance passes the repository to the RequestLogOut constructor.
 */
package com.weldano.tid.domain.usecase.tid;

import com.weldano.tid.domain.repository.TidRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestLogOut_Factory implements Factory<RequestLogOut> {
  private final Provider<TidRepository> repositoryProvider;

  public RequestLogOut_Factory(Provider<TidRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RequestLogOut get() {
    // A new RequestLogOut is built per call, and the provider is consulted each time, so scoping
    // depends on the provider.
    return newInstance(repositoryProvider.get());
  }

  public static RequestLogOut_Factory create(Provider<TidRepository> repositoryProvider) {
    return new RequestLogOut_Factory(repositoryProvider);
  }

  public static RequestLogOut newInstance(TidRepository repository) {
    return new RequestLogOut(repository);
  }
}
