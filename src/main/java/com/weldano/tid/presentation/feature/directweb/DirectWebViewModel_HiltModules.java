/*
 * Declares the direct-web view model's key supplier, which returns a string produced by a native
 * call, and an abstract binding of DirectWebViewModel as a ViewModel.
 */
package com.weldano.tid.presentation.feature.directweb;

import androidx.lifecycle.ViewModel;

import com.app.jni.NEJni;

public final class DirectWebViewModel_HiltModules {
  public static final class KeyModule {
    // The key is decoded by native code at runtime.
    public static String provide() {
      // The native method is called again each time this method runs.
      return NEJni.callProcess("sKKMzG3cZBrqy/j82Hludk9x9ofOfNJCp6/DVmamnWnoeJjsDLslhPfM1+N0LYtkz6SC4UN4BHCouClDKMMY8yI2worBQj7ErPCOvfgtdr6srIQsabHipklyroAgfouVm5ZqzFGjaC5Q84oPjz9a6dTK2P/49TcAOL/PK9Xz/0ywuUILYfP05w==");
    }
  }

  public abstract static class BindsModule {
    public abstract ViewModel binds(DirectWebViewModel vm);
  }
}
