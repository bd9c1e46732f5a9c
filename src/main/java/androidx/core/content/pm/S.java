/*
 * Removes every dynamic shortcut through the given ShortcutManager; nothing is returned.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutManager;

public abstract class S {
   public static void a(ShortcutManager shortcutManager) {
      shortcutManager.removeAllDynamicShortcuts();
   }
}
