package androidx.core.content.pm;

import android.content.pm.ShortcutInfo;

public abstract class r {
   public static ShortcutInfo.Builder a(ShortcutInfo.Builder builder, CharSequence charSequence) {
      return builder.setDisabledMessage(charSequence);
   }
}
