/*
 * Builds SetTutorialState use cases for Dagger from a stored TidRepository provider that get
 * resolves each time an instance is requested.
 */
package com.weldano.tid.domain.usecase.tid;

import com.weldano.tid.domain.repository.TidRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetTutorialState_Factory implements Factory<SetTutorialState> {
  private final Provider<TidRepository> repositoryProvider;

  public SetTutorialState_Factory(Provider<TidRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SetTutorialState get() {
    // Each get returns a separately constructed SetTutorialState; no instance is cached between
    // calls.
    return newInstance(repositoryProvider.get());
  }

  public static SetTutorialState_Factory create(Provider<TidRepository> repositoryProvider) {
    return new SetTutorialState_Factory(repositoryProvider);
  }

  public static SetTutorialState newInstance(TidRepository repository) {
    return new SetTutorialState(repository);
  }
}
