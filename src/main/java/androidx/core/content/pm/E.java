/*
 * Returns the last-changed timestamp of the given ShortcutInfo as the platform's long value.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class E {
   public static long a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.getLastChangedTimestamp();
   }
}
