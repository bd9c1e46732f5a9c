/*
 * Holds two nested pieces for the auth-code view model: a key supplier backed by a native call,
 * and an abstract binding that exposes the view model as a ViewModel.
 */
package com.weldano.tid.presentation.feature.authcode;

import androidx.lifecycle.ViewModel;

import com.app.jni.NEJni;

public final class AuthCodeViewModel_HiltModules {
  public static final class KeyModule {
    // The key is decoded by native code at runtime.
    public static String provide() {
      // The native call runs on each provide() call, and nothing here caches its result.
      return NEJni.callProcess("uYTTd3mJgaSILEmg+KjNexEO95CHUdP7i1fCs9tozbpC/LYY7Q76AOVGO8vYU+WB36kF+sizvqh/oQmf3yIZvekyeZBBfTLU5gvdP5ctlQXaLhVYVVVaemKiiSY89NCLYHhRZpywnxnPalVk59h4zUXuSd2FhpHHWfNxNYlymmUV2b1BwWVfAQ==");
    }
  }

  public abstract static class BindsModule {
    public abstract ViewModel binds(AuthCodeViewModel vm);
  }
}
