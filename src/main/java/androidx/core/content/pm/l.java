/*
 * Sets the builder's long-lived flag from the boolean and returns the resulting builder.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class l {
   public static ShortcutInfo.Builder a(ShortcutInfo.Builder builder, boolean longLived) {
      return builder.setLongLived(longLived);
   }
}
