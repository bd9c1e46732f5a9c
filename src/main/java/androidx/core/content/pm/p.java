/*
 * Sets the builder's Icon and returns what setIcon returns, allowing chained calls.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;

public abstract class p {
   public static ShortcutInfo.Builder a(ShortcutInfo.Builder builder, Icon icon) {
      return builder.setIcon(icon);
   }
}
