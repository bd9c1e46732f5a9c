/*
 * Returns the UserHandle that the given ShortcutInfo reports, passing the platform's value
 * straight back.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;
import android.os.UserHandle;

public abstract class D {
   public static UserHandle a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.getUserHandle();
   }
}
