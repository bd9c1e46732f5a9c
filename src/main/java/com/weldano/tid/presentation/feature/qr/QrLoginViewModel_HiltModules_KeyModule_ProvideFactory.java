/*
 * Supplies the QrLoginViewModel key string as a Factory. Both get() and the static provide()
 * delegate to KeyModule.provide() and fail on null, and create() returns the single instance kept
 * in InstanceHolder.
 */
package com.weldano.tid.presentation.feature.qr;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class QrLoginViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static QrLoginViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(QrLoginViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder is initialised on the first getInstance call, so the shared factory is created
   * lazily and only once.
   */
  private abstract static class InstanceHolder {
    private static final QrLoginViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new QrLoginViewModel_HiltModules_KeyModule_ProvideFactory();

    static QrLoginViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
