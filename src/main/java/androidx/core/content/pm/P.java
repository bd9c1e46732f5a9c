/*
 * Returns ShortcutManager's answer to whether pin-shortcut requests are supported, as is.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutManager;

public abstract class P {
   public static boolean a(ShortcutManager shortcutManager) {
      return shortcutManager.isRequestPinShortcutSupported();
   }
}
