/*
 * Passes a shortcut and an IntentSender to ShortcutManager.requestPinShortcut and returns its
 * boolean result as the platform gives it.
 */
package androidx.core.content.pm;

import android.content.IntentSender;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public abstract class b0 {
   public static boolean a(ShortcutManager shortcutManager, ShortcutInfo shortcutInfo, IntentSender intentSender) {
      return shortcutManager.requestPinShortcut(shortcutInfo, intentSender);
   }
}
