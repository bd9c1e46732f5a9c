/*
 * Builds RequestDirectWeb use cases for Dagger: the constructor stores a TidRepository provider,
 * and get resolves that provider and passes the repository to newInstance.
 */
package com.weldano.tid.domain.usecase.tid;

import com.weldano.tid.domain.repository.TidRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestDirectWeb_Factory implements Factory<RequestDirectWeb> {
  private final Provider<TidRepository> repositoryProvider;

  public RequestDirectWeb_Factory(Provider<TidRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RequestDirectWeb get() {
    return newInstance(repositoryProvider.get());
  }

  public static RequestDirectWeb_Factory create(Provider<TidRepository> repositoryProvider) {
    return new RequestDirectWeb_Factory(repositoryProvider);
  }

  /**
   * Static so callers that already hold a repository can build the use case without a provider; it
   * only calls the constructor.
   */
  public static RequestDirectWeb newInstance(TidRepository repository) {
    return new RequestDirectWeb(repository);
  }
}
