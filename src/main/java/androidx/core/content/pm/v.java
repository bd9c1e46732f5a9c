/*
 * Returns the int rank of the given ShortcutInfo as the platform reports it.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class v {
   public static int a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.getRank();
   }
}
