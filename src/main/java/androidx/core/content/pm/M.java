/*
 * Returns the Class object of ShortcutManager; no instance or argument is needed.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutManager;

public abstract class M {
   public static Class<?> a() {
      return ShortcutManager.class;
   }
}
