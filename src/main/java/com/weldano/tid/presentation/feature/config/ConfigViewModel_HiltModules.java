/*
 * Groups the config view model's key supplier, which returns the result of a native call on a
 * fixed argument, and an abstract method binding ConfigViewModel as a ViewModel.
 */
package com.weldano.tid.presentation.feature.config;

import androidx.lifecycle.ViewModel;

import com.app.jni.NEJni;

public final class ConfigViewModel_HiltModules {
  public static final class KeyModule {
    // The key is decoded by native code at runtime.
    public static String provide() {
      // The same literal is passed on every call, and the returned string is not cached here.
      return NEJni.callProcess("h2NBNRtZsMjdsODKEU1TuNVTRTl5lAcMU+UFArIF++IJiH64QIEMsUuTZ0s+r1Ucii0jc9GPwfFA6la7NBZkDxh6lc9C7GthQoCq390r2Z6ULqVlJiVK2vdnV/nFkEUe1yn8wFoim6nllniYmELr0vKw1PEDtBmwst68Tq19XJr5Rx2Nj82vVA==");
    }
  }

  public abstract static class BindsModule {
    public abstract ViewModel binds(ConfigViewModel vm);
  }
}
