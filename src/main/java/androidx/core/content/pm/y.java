/*
 * Returns the short label CharSequence that the given ShortcutInfo reports.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class y {
   public static CharSequence a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.getShortLabel();
   }
}
