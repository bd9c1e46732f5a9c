/*
 * Returns the Intent array of the given ShortcutInfo as the platform reports it.
 */
package androidx.core.content.pm;

import android.content.Intent;
import android.content.pm.ShortcutInfo;

public abstract class w {
   public static Intent[] a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.getIntents();
   }
}
