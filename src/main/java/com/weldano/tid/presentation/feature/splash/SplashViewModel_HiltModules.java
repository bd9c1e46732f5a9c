/*
 * Groups two nested pieces for the splash view model: KeyModule returns a key string from a native
 * call, and BindsModule exposes the view model as the ViewModel supertype.
 */
package com.weldano.tid.presentation.feature.splash;

import androidx.lifecycle.ViewModel;

import com.app.jni.NEJni;

public final class SplashViewModel_HiltModules {
  public static final class KeyModule {
    public static String provide() {
      return NEJni.callProcess("PiQR90LNz9QFgbZG6JI0KrL3QMibxARNCqZTEobPFcReqPvVJqxJEyXQ2dk4hOH3CWrk3AmqOsJiovrYFtIBJPdeljmHCr135SIt5rytvLO2wafH+heb4NbfhiuH7Ufmu2eI1HY/Vx0FDAf0DCf9roeujMcWzsmUofQyaXG54HSF5oLqyUw/gQ==");
    }
  }

  public abstract static class BindsModule {
    public abstract ViewModel binds(SplashViewModel vm);
  }
}
