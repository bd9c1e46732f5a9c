/*
 * Disables the shortcuts whose ids are listed, handing the CharSequence message to
 * ShortcutManager.disableShortcuts as given.
 */
package androidx.core.content.pm;

import android.content.pm.ShortcutManager;

import java.util.List;

public abstract class W {
   public static void a(ShortcutManager shortcutManager, List<String> list, CharSequence charSequence) {
      shortcutManager.disableShortcuts(list, charSequence);
   }
}
