/*
 * Exposes HomeViewModel_HiltModules.KeyModule.provide() as a Dagger Factory of String. Both get()
 * and the static provide() run that method, and create() returns one shared instance.
 */
package com.weldano.tid.presentation.feature.home;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HomeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static HomeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides rejects a null native result by throwing, so consumers never
    // receive null.
    return Preconditions.checkNotNullFromProvides(com.weldano.tid.presentation.feature.home.HomeViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * Loading the holder class on the first create() call builds this one instance exactly once.
     */
    private static final HomeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HomeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
