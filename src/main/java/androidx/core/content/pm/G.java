/*
 * Reports whether the given ShortcutInfo is dynamic, forwarding the platform's boolean.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class G {
   public static boolean a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.isDynamic();
   }
}
