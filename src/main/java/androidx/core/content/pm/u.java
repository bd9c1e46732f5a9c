/*
 * Returns the package name string the given ShortcutInfo reports, as is.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class u {
   public static String a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.getPackage();
   }
}
