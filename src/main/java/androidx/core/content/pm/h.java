/*
 * Returns the PersistableBundle of extras that the given ShortcutInfo reports.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;
import android.os.PersistableBundle;

public abstract class h {
   public static PersistableBundle a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.getExtras();
   }
}
