/*
 * Supplies RequestWebToWeb objects to Dagger: the stored TidRepository provider is resolved in
 * get, and the repository is passed to newInstance to build the use case.
 */
package com.weldano.tid.domain.usecase.tid;

import com.weldano.tid.domain.repository.TidRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestWebToWeb_Factory implements Factory<RequestWebToWeb> {
  private final Provider<TidRepository> repositoryProvider;

  public RequestWebToWeb_Factory(Provider<TidRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RequestWebToWeb get() {
    // Every call constructs a fresh RequestWebToWeb; the factory itself holds no instance of it.
    return newInstance(repositoryProvider.get());
  }

  public static RequestWebToWeb_Factory create(Provider<TidRepository> repositoryProvider) {
    return new RequestWebToWeb_Factory(repositoryProvider);
  }

  public static RequestWebToWeb newInstance(TidRepository repository) {
    return new RequestWebToWeb(repository);
  }
}
