/*
 * Returns the set of category strings reported by the given ShortcutInfo, as is.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

import java.util.Set;

public abstract class C {
   public static Set<String> a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.getCategories();
   }
}
