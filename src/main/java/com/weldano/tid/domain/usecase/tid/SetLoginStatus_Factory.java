/*
 * Makes SetLoginStatus use cases for Dagger by resolving a held TidRepository provider in get and
 * handing the result to the SetLoginStatus constructor.
 */
package com.weldano.tid.domain.usecase.tid;

import com.weldano.tid.domain.repository.TidRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetLoginStatus_Factory implements Factory<SetLoginStatus> {
  private final Provider<TidRepository> repositoryProvider;

  public SetLoginStatus_Factory(Provider<TidRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SetLoginStatus get() {
    // The provider is asked on each call and a new SetLoginStatus is built, so two gets give two
    // separate objects.
    return newInstance(repositoryProvider.get());
  }

  public static SetLoginStatus_Factory create(Provider<TidRepository> repositoryProvider) {
    return new SetLoginStatus_Factory(repositoryProvider);
  }

  public static SetLoginStatus newInstance(TidRepository repository) {
    return new SetLoginStatus(repository);
  }
}
