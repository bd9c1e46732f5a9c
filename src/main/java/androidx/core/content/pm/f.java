/*
 * Casts any Object to ShortcutInfo; a null stays null, and a non-ShortcutInfo throws
 * ClassCastException.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class f {
   public static ShortcutInfo a(Object object) {
      return (ShortcutInfo)object;
   }
}
