/*
 * Returns the disabled message that the given ShortcutInfo reports, as a CharSequence.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class A {
   static public CharSequence a(ShortcutInfo shortcutInfo) {
      return shortcutInfo.getDisabledMessage();
   }
}
