/*
 * Pushes one ShortcutInfo as a dynamic shortcut through the given ShortcutManager; nothing is
 * returned.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public abstract class h0 {
   public static void a(ShortcutManager shortcutManager, ShortcutInfo shortcutInfo) {
      shortcutManager.pushDynamicShortcut(shortcutInfo);
   }
}
