/*
 * Sets the builder's category strings and returns what setCategories returns, allowing chained
 * calls.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

import java.util.Set;

public abstract class c {
   public static ShortcutInfo.Builder a(ShortcutInfo.Builder builder, Set<String> set) {
      return builder.setCategories(set);
   }
}
