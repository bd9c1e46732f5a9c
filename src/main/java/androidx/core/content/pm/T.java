/*
 * Returns the ShortcutInfo list the given ShortcutManager yields for the int match flags, which
 * are passed through untouched.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;

public abstract class T {
   public static List<ShortcutInfo> a(ShortcutManager shortcutManager, int matchFlags) {
      return shortcutManager.getShortcuts(matchFlags);
   }
}
