/*
 * Supplies MarkAsDismissed objects to Dagger: get pulls a TidRepository from the held provider and
 * hands it to newInstance, so the repository is looked up only when a use case is requested.
 */
package com.weldano.tid.domain.usecase.tid;

import com.weldano.tid.domain.repository.TidRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MarkAsDismissed_Factory implements Factory<MarkAsDismissed> {
  private final Provider<TidRepository> repositoryProvider;

  public MarkAsDismissed_Factory(Provider<TidRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MarkAsDismissed get() {
    // Each call runs the constructor again, so every caller gets a new MarkAsDismissed; nothing is
    // cached here.
    return newInstance(repositoryProvider.get());
  }

  public static MarkAsDismissed_Factory create(Provider<TidRepository> repositoryProvider) {
    return new MarkAsDismissed_Factory(repositoryProvider);
  }

  public static MarkAsDismissed newInstance(TidRepository repository) {
    return new MarkAsDismissed(repository);
  }
}
