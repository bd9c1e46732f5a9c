/*
 * Adds the listed ShortcutInfo entries as dynamic shortcuts through the given ShortcutManager and
 * returns its boolean result.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;

public abstract class N {
   public static boolean a(ShortcutManager shortcutManager, List<ShortcutInfo> list) {
      return shortcutManager.addDynamicShortcuts(list);
   }
}
