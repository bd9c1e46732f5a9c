/*
 * Adapts ConfigViewModel_HiltModules.KeyModule.provide() to Dagger's Factory of String, with
 * create() returning a lazily built singleton rather than a new object.
 */
package com.weldano.tid.presentation.feature.config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    // Every get() runs the full provide path again, including the native call.
    return provide();
  }

  public static ConfigViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the native result is null, so a missing key fails at this
    // point.
    return Preconditions.checkNotNullFromProvides(com.weldano.tid.presentation.feature.config.ConfigViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * This field is initialised only when the holder class is first loaded, which happens on the
     * first create() call.
     */
    private static final ConfigViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ConfigViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
