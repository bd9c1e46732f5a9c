/*
 * Creates RequestLogin instances for Dagger from a TidRepository provider that is stored once and
 * resolved each time get is called.
 */
package com.weldano.tid.domain.usecase.tid;

import com.weldano.tid.domain.repository.TidRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestLogin_Factory implements Factory<RequestLogin> {
  private final Provider<TidRepository> repositoryProvider;

  public RequestLogin_Factory(Provider<TidRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RequestLogin get() {
    return newInstance(repositoryProvider.get());
  }

  public static RequestLogin_Factory create(Provider<TidRepository> repositoryProvider) {
    return new RequestLogin_Factory(repositoryProvider);
  }

  /**
   * Direct construction path used by get; it can also be called with a repository that did not
   * come from a provider.
   */
  public static RequestLogin newInstance(TidRepository repository) {
    return new RequestLogin(repository);
  }
}
