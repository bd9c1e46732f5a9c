/*
 * Returns the pinned shortcuts list from the given ShortcutManager exactly as the platform call
 * returns it.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;

public abstract class V {
   public static List<ShortcutInfo> a(ShortcutManager shortcutManager) {
      return shortcutManager.getPinnedShortcuts();
   }
}
