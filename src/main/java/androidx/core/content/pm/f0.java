/*
 * Returns the maximum shortcut icon width reported by the given ShortcutManager.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutManager;

public abstract class f0 {
   public static int a(ShortcutManager shortcutManager) {
      return shortcutManager.getIconMaxWidth();
   }
}
