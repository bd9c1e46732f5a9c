/*
 * Reports whether the given ShortcutInfo holds only its key fields, forwarding the boolean.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class L {
   public static boolean a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.hasKeyFieldsOnly();
   }
}
