/*
 * Returns the activity ComponentName the given ShortcutInfo reports, as is.
 */
package androidx.core.content.pm;

import android.content.ComponentName;
import android.content.pm.ShortcutInfo;

public abstract class x {
   public static ComponentName a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.getActivity();
   }
}
