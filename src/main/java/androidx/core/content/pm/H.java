/*
 * Reports whether the given ShortcutInfo is pinned, forwarding the platform's boolean.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class H {
   public static boolean a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.isPinned();
   }
}
