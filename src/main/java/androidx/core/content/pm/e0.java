/*
 * Removes the dynamic shortcuts whose ids are listed, through the given ShortcutManager; returns
 * nothing.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutManager;

import java.util.List;

public abstract class e0 {
   public static void a(ShortcutManager shortcutManager, List<String> list) {
      shortcutManager.removeDynamicShortcuts(list);
   }
}
