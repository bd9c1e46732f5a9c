/*
 * Supplies SetRejectedUpdateVersion objects to Dagger: create stores a TidRepository provider, and
 * get resolves it and passes the repository to newInstance, which runs the constructor.
 */
package com.weldano.tid.domain.usecase.tid;

import com.weldano.tid.domain.repository.TidRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetRejectedUpdateVersion_Factory implements Factory<SetRejectedUpdateVersion> {
  private final Provider<TidRepository> repositoryProvider;

  public SetRejectedUpdateVersion_Factory(Provider<TidRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SetRejectedUpdateVersion get() {
    // A new SetRejectedUpdateVersion is constructed on every call; whether the repository is
    // shared depends only on the provider passed in.
    return newInstance(repositoryProvider.get());
  }

  public static SetRejectedUpdateVersion_Factory create(Provider<TidRepository> repositoryProvider) {
    return new SetRejectedUpdateVersion_Factory(repositoryProvider);
  }

  public static SetRejectedUpdateVersion newInstance(TidRepository repository) {
    return new SetRejectedUpdateVersion(repository);
  }
}
