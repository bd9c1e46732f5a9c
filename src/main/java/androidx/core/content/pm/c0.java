/*
 * Returns the maximum shortcut icon height reported by the given ShortcutManager.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutManager;

public abstract class c0 {
   public static int a(ShortcutManager shortcutManager) {
      return shortcutManager.getIconMaxHeight();
   }
}
