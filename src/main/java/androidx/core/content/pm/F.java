/*
 * Reports whether the given ShortcutInfo is cached, forwarding the platform's boolean.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class F {
   public static boolean a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.isCached();
   }
}
