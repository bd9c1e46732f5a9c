/*
 * Gives Dagger a way to make RequestJoin: the held TidRepository provider is resolved in get and
 * its result goes straight into the RequestJoin constructor.
 */
package com.weldano.tid.domain.usecase.tid;

import com.weldano.tid.domain.repository.TidRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestJoin_Factory implements Factory<RequestJoin> {
  private final Provider<TidRepository> repositoryProvider;

  public RequestJoin_Factory(Provider<TidRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RequestJoin get() {
    // No instance is kept between calls; each get yields a separate RequestJoin built on whatever
    // repository the provider returns.
    return newInstance(repositoryProvider.get());
  }

  public static RequestJoin_Factory create(Provider<TidRepository> repositoryProvider) {
    return new RequestJoin_Factory(repositoryProvider);
  }

  public static RequestJoin newInstance(TidRepository repository) {
    return new RequestJoin(repository);
  }
}
