/*
 * Sets the builder's int rank and returns what setRank returns.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class d {
   public static ShortcutInfo.Builder a(ShortcutInfo.Builder builder, int rank) {
      return builder.setRank(rank);
   }
}
