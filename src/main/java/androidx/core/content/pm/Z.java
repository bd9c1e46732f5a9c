/*
 * Replaces the dynamic shortcuts with the given list via ShortcutManager.setDynamicShortcuts and
 * returns its boolean result.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;

public abstract class Z {
   public static boolean a(ShortcutManager shortcutManager, List<ShortcutInfo> list) {
      return shortcutManager.setDynamicShortcuts(list);
   }
}
