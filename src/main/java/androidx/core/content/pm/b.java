/*
 * Sets the builder's short label and returns what setShortLabel returns, allowing chained calls.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class b {
   public static ShortcutInfo.Builder a(ShortcutInfo.Builder builder, CharSequence charSequence) {
      return builder.setShortLabel(charSequence);
   }
}
