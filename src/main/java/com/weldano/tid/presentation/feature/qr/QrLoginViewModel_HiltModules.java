package com.weldano.tid.presentation.feature.qr;

import androidx.lifecycle.ViewModel;

import com.app.jni.NEJni;

/**
 * Groups two nested pieces for the QR login view model: KeyModule returns a key string from a
 * native call, and BindsModule exposes the view model as the ViewModel supertype.
 */
public final class QrLoginViewModel_HiltModules {
  public static final class KeyModule {
    public static String provide() {
      return NEJni.callProcess("raeb+0qdbzKwAw/lWrWaUKUiqJYkYCAvNdLZVOtReWYIf/TPdnqFNCj4O7EZZnWDAU2Pmd39tAvrLkbq+Cy//HQy6gwz7Zh6w1NpvorL92DxKaERoQzCXq/DoFvNlGeEe/xoS7MeoLLkVVVry5/eRlMpcj7l9ag4MdPgMkba4IabkGZ58w657w==");
    }
  }

  public abstract static class BindsModule {
    public abstract ViewModel binds(QrLoginViewModel vm);
  }
}
