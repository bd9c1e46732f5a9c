/*
 * Presents DirectWebViewModel_HiltModules.KeyModule.provide() as a Dagger Factory of String. get()
 * delegates to the static provide(), and create() always returns the same holder instance.
 */
package com.weldano.tid.presentation.feature.directweb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DirectWebViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DirectWebViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // If the native result is null, checkNotNullFromProvides throws here instead of returning it.
    return Preconditions.checkNotNullFromProvides(DirectWebViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The holder class defers creating this single instance until create() first reads it.
     */
    private static final DirectWebViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DirectWebViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
