/*
 * Enables the shortcuts whose ids are listed through the given ShortcutManager; returns nothing.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutManager;

import java.util.List;

public abstract class X {
   public static void a(ShortcutManager shortcutManager, List<String> list) {
      shortcutManager.enableShortcuts(list);
   }
}
