/*
 * Reports whether the given ShortcutInfo is enabled, forwarding the platform's boolean.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class K {
   public static boolean a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.isEnabled();
   }
}
