/*
 * Returns whether the given ShortcutManager reports rate limiting as active.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutManager;

public abstract class i0 {
   public static boolean a(ShortcutManager shortcutManager) {
      return shortcutManager.isRateLimitingActive();
   }
}
