/*
 * Passes a shortcut id to ShortcutManager.reportShortcutUsed; nothing is returned.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutManager;

public abstract class O {
   public static void a(ShortcutManager shortcutManager, String shortcutId) {
      shortcutManager.reportShortcutUsed(shortcutId);
   }
}
