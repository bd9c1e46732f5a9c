/*
 * Returns the LocusId that the given ShortcutInfo reports, as is.
 */
package androidx.core.content.pm;

import android.content.LocusId;
import android.content.pm.ShortcutInfo;

public abstract class g {
   public static LocusId a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.getLocusId();
   }
}
