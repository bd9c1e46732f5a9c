/*
 * Creates and returns a new ShortcutInfo.Builder for the given Context and shortcut id string.
 */
package androidx.core.content.pm;

import android.content.Context;
import android.content.pm.ShortcutInfo;

public abstract class i {
   public static ShortcutInfo.Builder a(Context context, String id) {
      return new ShortcutInfo.Builder(context, id);
   }
}
