/*
 * Updates the listed shortcuts through the given ShortcutManager and returns its boolean result,
 * with no checks added here.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;

public abstract class Q {
   public static boolean a(ShortcutManager shortcutManager, List<ShortcutInfo> list) {
      return shortcutManager.updateShortcuts(list);
   }
}
