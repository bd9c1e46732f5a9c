/*
 * Returns the id string of the given ShortcutInfo, as is.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class t {
   public static String a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.getId();
   }
}
