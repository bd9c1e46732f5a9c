/*
 * Sets the builder's Intent array and returns what setIntents returns, allowing chained calls.
 */
package androidx.core.content.pm;

import android.content.Intent;
import android.content.pm.ShortcutInfo;

public abstract class o {
   public static ShortcutInfo.Builder a(ShortcutInfo.Builder builder, Intent[] intents) {
      return builder.setIntents(intents);
   }
}
