/*
 * Builds and returns a ShortcutInfo from the given builder's current settings.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class n {
   public static ShortcutInfo a(ShortcutInfo.Builder builder) {
      return builder.build();
   }
}
