/*
 * Pairs a key supplier for the home view model, which returns the result of a native call, with an
 * abstract binding of HomeViewModel as a ViewModel.
 */
package com.weldano.tid.presentation.feature.home;

import androidx.lifecycle.ViewModel;

import com.app.jni.NEJni;

public final class HomeViewModel_HiltModules {
  public static final class KeyModule {
    // The key is decoded by native code at runtime.
    public static String provide() {
      // Each invocation makes a fresh native call with the same literal.
      return NEJni.callProcess("5gfabZ5viYM8ncaE5cqMteQl/5wujEFvHz7jOUpVVlWy3jBaqOVzbQkXRI4LMwhwNS5ubdk52G8x3SVAeIE8VAtLRFVNd3KPAFX8o4lHhNtSGqzKYakXDlsgtWeERV4sf/PnoAeWbCeJH+s23WiYYr4k7xsS7Yc7");
    }
  }

  public abstract static class BindsModule {
    public abstract ViewModel binds(HomeViewModel vm);
  }
}
