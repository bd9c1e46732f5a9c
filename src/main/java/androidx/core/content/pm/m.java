/*
 * Attaches the PersistableBundle as the builder's extras and returns what setExtras returns,
 * allowing chained calls.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;
import android.os.PersistableBundle;

public abstract class m {
   public static ShortcutInfo.Builder a(ShortcutInfo.Builder builder, PersistableBundle persistableBundle) {
      return builder.setExtras(persistableBundle);
   }
}
