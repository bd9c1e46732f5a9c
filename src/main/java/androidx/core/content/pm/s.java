/*
 * Sets the builder's target activity ComponentName and returns what setActivity returns, allowing
 * chained calls.
 */
package androidx.core.content.pm;

import android.content.ComponentName;
import android.content.pm.ShortcutInfo;

public abstract class s {
   public static ShortcutInfo.Builder a(ShortcutInfo.Builder builder, ComponentName componentName) {
      return builder.setActivity(componentName);
   }
}
