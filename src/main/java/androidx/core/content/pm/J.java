/*
 * Reports whether the given ShortcutInfo is immutable, forwarding the platform's boolean.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class J {
   public static boolean a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.isImmutable();
   }
}
