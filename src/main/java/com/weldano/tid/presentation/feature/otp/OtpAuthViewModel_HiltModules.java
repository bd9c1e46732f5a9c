/*
 * Groups two nested pieces for the OTP view model: KeyModule returns a key string from a native
 * call, and BindsModule exposes the view model as the ViewModel supertype.
 */
package com.weldano.tid.presentation.feature.otp;

import androidx.lifecycle.ViewModel;

import com.app.jni.NEJni;

public final class OtpAuthViewModel_HiltModules {
  public static final class KeyModule {
    public static String provide() {
      return NEJni.callProcess("p0JAEWzxzoozYB7UGgpjIgzVRSyLhMEcdri7xuZosB6YISR3oPHMC1NCqmR24DAt8Cj4N9jvHhxbOa92phwqH+u5ObP1mFMMSSjeKZhHtbtHP0aCVdOUWgLOEj8EQzx7Cmp38+r+jJem7M6ehbI53+exvXL+lPDbu+kU0Wfh9uV9AZV1vOPtug==");
    }
  }

  public abstract static class BindsModule {
    public abstract ViewModel binds(OtpAuthViewModel vm);
  }
}
