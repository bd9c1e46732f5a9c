/*
 * Reads the public signingInfo field of the given PackageInfo and returns it without checks.
 */
package androidx.core.content.pm;

import android.content.pm.PackageInfo;
import android.content.pm.SigningInfo;

public abstract class a {
   public static SigningInfo a(PackageInfo packageInfo) {
      return packageInfo.signingInfo;
   }
}
