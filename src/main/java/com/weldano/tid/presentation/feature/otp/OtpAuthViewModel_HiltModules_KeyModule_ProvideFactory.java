/*
 * Exposes the KeyModule key string through a Factory. get() and the static provide() both call
 * KeyModule.provide() and reject a null result, while create() always returns one shared factory
 * instance.
 */
package com.weldano.tid.presentation.feature.otp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OtpAuthViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static OtpAuthViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    // checkNotNullFromProvides throws a NullPointerException if the native call yields null, so
    // callers never receive a null key.
    return Preconditions.checkNotNullFromProvides(OtpAuthViewModel_HiltModules.KeyModule.provide());
  }

  private abstract static class InstanceHolder {
    private static final OtpAuthViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OtpAuthViewModel_HiltModules_KeyModule_ProvideFactory();

    static OtpAuthViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
