/*
 * Holds the main view model's key supplier, which returns a string from a native call on a fixed
 * literal, and an abstract method binding MainViewModel as a ViewModel.
 */
package com.weldano.tid.presentation.feature.main;

import androidx.lifecycle.ViewModel;

import com.app.jni.NEJni;

public final class MainViewModel_HiltModules {
  public static final class KeyModule {
    // The key is decoded by native code at runtime.
    public static String provide() {
      // The native method runs on every call, and nothing here keeps its result.
      return NEJni.callProcess("tyvPiSqsLLULDBmLdvqDv9szzYeT5LyB+L8qxdq5h4eFo5gQWoRxLhn+4ADb3bMAm5q9SKcnjUixBTe2As1EhlkNgmj019KDA8k8Ret9PX5VXizl9BMM0UWRiLlSY4PT8CJ+Hozte6Cqv0ZQqDAnDJLtjSmD/V9p");
    }
  }

  public abstract static class BindsModule {
    public abstract ViewModel binds(MainViewModel vm);
  }
}
