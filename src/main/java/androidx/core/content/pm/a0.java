/*
 * Returns the maximum shortcut count per activity reported by the given ShortcutManager.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutManager;

public abstract class a0 {
   public static int a(ShortcutManager shortcutManager) {
      return shortcutManager.getMaxShortcutCountPerActivity();
   }
}
