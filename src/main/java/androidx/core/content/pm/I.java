/*
 * Reports whether the given ShortcutInfo was declared in the manifest, forwarding the boolean.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class I {
   public static boolean a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.isDeclaredInManifest();
   }
}
