/*
 * Sets the builder's LocusId and returns what setLocusId returns, allowing chained calls.
 */
package androidx.core.content.pm;

import android.content.LocusId;
import android.content.pm.ShortcutInfo;

public abstract class k {
   public static ShortcutInfo.Builder a(ShortcutInfo.Builder builder, LocusId locusId) {
      return builder.setLocusId(locusId);
   }
}
