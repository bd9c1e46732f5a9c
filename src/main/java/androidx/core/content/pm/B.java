/*
 * Returns the int disabled-reason code read from the given ShortcutInfo, as is.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class B {
   public static int a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.getDisabledReason();
   }
}
