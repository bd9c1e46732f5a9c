/*
 * Asks the given ShortcutManager for a result Intent built from the given ShortcutInfo and returns
 * that Intent directly.
 */
package androidx.core.content.pm;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public abstract class d0 {
   public static Intent a(ShortcutManager shortcutManager, ShortcutInfo shortcutInfo) {
      return shortcutManager.createShortcutResultIntent(shortcutInfo);
   }
}
