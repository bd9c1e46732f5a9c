/*
 * Removes the long-lived shortcuts whose ids are listed, through the given ShortcutManager;
 * returns nothing.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutManager;

import java.util.List;

public abstract class g0 {
   public static void a(ShortcutManager shortcutManager, List<String> list) {
      shortcutManager.removeLongLivedShortcuts(list);
   }
}
