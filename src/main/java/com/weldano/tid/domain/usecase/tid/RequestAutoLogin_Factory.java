/*
 * Supplies RequestAutoLogin objects to Dagger by pairing a stored TidRepository provider with the
 * constructor; create wraps a provider, get resolves it and builds the use case.
 */
package com.weldano.tid.domain.usecase.tid;

import com.weldano.tid.domain.repository.TidRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestAutoLogin_Factory implements Factory<RequestAutoLogin> {
  private final Provider<TidRepository> repositoryProvider;

  public RequestAutoLogin_Factory(Provider<TidRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RequestAutoLogin get() {
    // The repository provider is asked on every call, and a new RequestAutoLogin is constructed
    // each time rather than reused.
    return newInstance(repositoryProvider.get());
  }

  public static RequestAutoLogin_Factory create(Provider<TidRepository> repositoryProvider) {
    return new RequestAutoLogin_Factory(repositoryProvider);
  }

  public static RequestAutoLogin newInstance(TidRepository repository) {
    return new RequestAutoLogin(repository);
  }
}
