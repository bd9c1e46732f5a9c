/*
 * Sets the builder's long label and returns what setLongLabel returns, allowing chained calls.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class q {
   public static ShortcutInfo.Builder a(ShortcutInfo.Builder builder, CharSequence charSequence) {
      return builder.setLongLabel(charSequence);
   }
}
