/*
 * Wraps KeyModule.provide() as a Dagger Factory of String; get() and the static provide() both
 * delegate to it, and create() hands out one shared instance.
 */
package com.weldano.tid.presentation.feature.authcode;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthCodeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AuthCodeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from the native call makes checkNotNullFromProvides throw here, before the value
    // reaches any consumer.
    return Preconditions.checkNotNullFromProvides(com.weldano.tid.presentation.feature.authcode.AuthCodeViewModel_HiltModules.KeyModule.provide());
  }

  // INSTANCE is created when create() first touches this holder, and JVM class initialisation
  // keeps that step thread-safe.
  private static final class InstanceHolder {
    private static final AuthCodeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AuthCodeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
